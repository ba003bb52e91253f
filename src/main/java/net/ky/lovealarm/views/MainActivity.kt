/*
 * Hosts the signed-in main screen: a side drawer around a swapped fragment area that starts on the
 * love-alarm fragment. Startup checks login first and, if that fails, stores a pending action,
 * opens the splash screen and finishes. Each resume fetches the user, then always fetches app
 * info; that second call ends in either a forced-update dialog or event popups. Push intents from
 * onCreate and onNewIntent choose a screen through the "action" or "url" extras.
 * MainApplication.instance holds the user, app info and login key. SharedPrefUtil holds pending
 * actions, pending hearts, the push token and deep-link strings.
 */
package net.ky.lovealarm.views

import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import com.google.firebase.dynamiclinks.DynamicLink
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.google.firebase.dynamiclinks.ShortDynamicLink
import net.ky.lovealarm.R
import net.ky.lovealarm.activity.login.SplashActivity
import net.ky.lovealarm.baseui.BaseActivity
import net.ky.lovealarm.baseui.BaseFragment
import net.ky.lovealarm.databinding.ActivityMainBinding
import net.ky.lovealarm.geofence.GeofencingManager
import net.ky.lovealarm.libraries.retrofit.AppApi
import net.ky.lovealarm.libraries.retrofit.BasicCallback
import net.ky.lovealarm.libraries.retrofit.IgnoreCallback
import net.ky.lovealarm.libraries.retrofit.RetrofitManager
import net.ky.lovealarm.libraries.retrofit.UserApi
import net.ky.lovealarm.model.AppInfo
import net.ky.lovealarm.model.DeepLinkActionResponse
import net.ky.lovealarm.model.Popup
import net.ky.lovealarm.model.RequestCodes
import net.ky.lovealarm.model.User
import net.ky.lovealarm.util.LoginChecker
import net.ky.lovealarm.util.NewIconUtil
import net.ky.lovealarm.util.UIUtil
import net.ky.lovealarm.util.sharedpreference.SharedPrefUtil
import net.ky.lovealarm.views.event.EventPopupDialogFragment
import net.ky.lovealarm.views.gift.GiftFragment
import net.ky.lovealarm.views.lovealarm.LoveAlarmFragment
import net.ky.lovealarm.views.notice.NoticeFragment
import net.ky.lovealarm.views.profile.ProfileFragment
import net.ky.lovealarm.views.setting.SettingFragment
import net.ky.lovealarm.views.sidemenu.SideMenuLayoutListener
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Fragments reach back through fragmentListener, and the side menu through sideMenuListener; both
 * end up in replaceFragment and lockDrawer.
 */
class MainActivity : BaseActivity<ActivityMainBinding>() {
    override val layoutId = R.layout.activity_main

    /**
     * These tags must match the ones given to replaceFragment, since the loveAlarmFragment and
     * profileFragment getters look fragments up by them.
     */
    private val MAIN_FRAGMENT_TAG = "LoveAlarmFragment"
    private val PROFILE_FRAGMENT_TAG = "ProfileFragment"
    private val DYNAMICLINK_TAG = "dynamiclink"

    /**
     * Assigned only after the login check passes in onCreate; when it fails the activity finishes
     * before this is set.
     */
    private lateinit var drawer: DrawerLayout
    /**
     * Keeps the invitation dialog so the asynchronous link callbacks can later enable its share
     * button or dismiss it.
     */
    private var alertDialog: AlertDialog? = null

    private lateinit var geofencingManager: GeofencingManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // needMoveFragment is true when the intent carries any action or "gift" is already stored,
        // so the splash flow can pick up the gift screen later; the return keeps the rest of
        // onCreate from running on a finishing activity.
        if(!LoginChecker(this).allowPassReLogin()) {
            if(needMoveFragment())
                SharedPrefUtil.put(this, "action", "gift")
            startActivity(Intent(this, SplashActivity::class.java))
            finish()
            return
        }

        geofencingManager = GeofencingManager(this)

        drawer = binding.drawerLayout
        // A slide offset of exactly 0f means fully closed, so the heart animation runs only then;
        // any partial or full opening passes false.
        drawer.addDrawerListener(object : DrawerLayout.DrawerListener {
            override fun onDrawerSlide(drawerView: View, slideOffset: Float) {
                try {
                    loveAlarmFragment?.heartAnimation(slideOffset == 0f)
                } catch (exception: UninitializedPropertyAccessException) {
                    this@MainActivity.showToast("앱이 정상적으로 작동하지 않습니다.\n앱을 재실행하여 주시기 바랍니다.\n${exception.message}")
                    replaceFragment(fragment = LoveAlarmFragment(), tag = MAIN_FRAGMENT_TAG)
                }
            }

            override fun onDrawerStateChanged(newState: Int) {
            }

            override fun onDrawerClosed(drawerView: View) {
                loveAlarmFragment?.heartAnimation(true)
            }

            override fun onDrawerOpened(drawerView: View) {

            }

        })

        binding.sideMenu.setListener(sideMenuListener)
        // The main fragment is added before checkFromPush, so a heart-discovery push has a
        // fragment to look up by tag.
        replaceFragment(fragment = LoveAlarmFragment(), tag = MAIN_FRAGMENT_TAG)

        // Handles the launching intent; later intents delivered to this instance arrive through
        // onNewIntent.
        this.checkFromPush(intent)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the screen; initUserInfo then chains into initAppInfo.
        if(LoginChecker(this).allowPassReLogin()) {
            this.initUserInfo()
        }
    }

    /**
     * Null when no fragment has the tag or when the tagged fragment is of another type.
     */
    val loveAlarmFragment: LoveAlarmFragment?
        get() = supportFragmentManager.findFragmentByTag(MAIN_FRAGMENT_TAG) as? LoveAlarmFragment

    val profileFragment: ProfileFragment?
        get() = supportFragmentManager.findFragmentByTag(PROFILE_FRAGMENT_TAG) as? ProfileFragment

    /**
     * Failures and empty bodies are dropped silently; a successful body replaces the global app
     * info before the notice and menu icons are recomputed from it.
     */
    private fun initAppInfo() {
        val api = RetrofitManager().create(AppApi::class.java)
        api.info().enqueue(object : Callback<AppInfo> {
            override fun onResponse(call: Call<AppInfo>, response: Response<AppInfo>) {
                if (response.isSuccessful) {
                    val info = response.body()
                    if (info != null) {
                        MainApplication.instance.appInfo = info
                        binding.sideMenu.updateNoticeNewIcon(info.hasNewNotice())
                        updateMenuNewIcon()

                        // 1011205 is this build's version code
                        if (1011205 < info.info.forceUpdateVersionCode) {
                            // 강제 업데이트 대화상자
                            needForceUpdate()
                        } else {
                            // 이벤트 고지 대화상자
                            popupEvent(info)
                        }
                    }
                }
            }

            override fun onFailure(call: Call<AppInfo>, t: Throwable) {
            }
        })
    }

    /**
     * Every way out of the dialog (confirm, cancel button, or back/outside cancel) finishes the
     * activity, so the app cannot go on below the required version.
     */
    private fun needForceUpdate() {
        AlertDialog.Builder(this)
            .setTitle(R.string.update_dialog_title)
            .setMessage(R.string.update_dialog_message)
            .setPositiveButton(R.string.update_dialog_confirm) { di: DialogInterface, _: Int ->
                val uri = Uri.parse("market://details?id=$packageName")
                val intent = Intent(Intent.ACTION_VIEW, uri)
                // With no store app to handle the market URI the exception is ignored, so
                // dismissal and finish still happen.
                try {
                    startActivity(intent)
                } catch (ignored: ActivityNotFoundException) {
                }
                di.dismiss()
                finish()
            }
            .setNegativeButton(R.string.update_dialog_cancel) { dialog: DialogInterface, _: Int ->
                dialog.dismiss()
                finish()
            }
            .setOnCancelListener { dialog: DialogInterface ->
                dialog.dismiss()
                finish()
            }
            .show()
    }

    /**
     * The user and login key are stored before initAppInfo runs, which lets popupEvent build its
     * per-user ignore key; initAppInfo is called on success, on an unsuccessful response and on
     * network failure alike.
     */
    private fun initUserInfo() {
        val api = RetrofitManager().create(UserApi::class.java)
        api.info().enqueue(object : Callback<User> {
            override fun onResponse(call: Call<User>, response: Response<User>) {
                if (response.isSuccessful) {
                    val user = response.body()
                    if (user != null) {
                        MainApplication.instance.user = user
                        // Example: a user id of 42 gives loginKey "42", which popupEvent turns
                        // into the key "event_popup_ignore42".
                        MainApplication.instance.loginKey = user.id.toString()

                        updateSideMenu(user)
                        updateLovealarmFragment()

                        updateMessageToken()
                        handleDeepLinkActionString()
                    }
                }

                initAppInfo()
            }

            override fun onFailure(call: Call<User>, t: Throwable) {
                initAppInfo()
            }
        })
    }

    /**
     * Applies a stored deep-link action string once the user is known; an empty stored value means
     * there is nothing to do.
     */
    fun handleDeepLinkActionString() {
        val linkActionString = SharedPrefUtil.getString(
            UIUtil.context,
            "deep_link_action_string",
            ""
        )!!
        // Cleared before the request is sent, so the action is attempted at most once even if the
        // call fails.
        SharedPrefUtil.put(UIUtil.context, "deep_link_action_string", "")

        if (linkActionString.isNotEmpty()) {
            val api = RetrofitManager().create(UserApi::class.java)
            api.applyDeepLinkAction(linkActionString)
                .enqueue(object : BasicCallback<DeepLinkActionResponse>() {
                    override fun onResponse(
                        call: Call<DeepLinkActionResponse>,
                        response: Response<DeepLinkActionResponse>
                    ) {
                        super.onResponse(call, response)
                        if (response.isSuccessful) {
                            val res = response.body()
                            if (res != null) {
                                val message = res.message
                                if (message != null) {
                                    // The server marks line breaks with "<br>", which become
                                    // newlines for the toast; the profile list is refreshed only
                                    // when that fragment is present.
                                    this@MainActivity.showToast(message.replace("<br>", "\n"))
                                    profileFragment?.refreshAdapter()
                                }
                            }
                        } else {
                            this@MainActivity.showToast("Link handler failed.")
                        }
                    }

                    override fun onFailure(call: Call<DeepLinkActionResponse>, t: Throwable) {
                        super.onFailure(call, t)
                        this@MainActivity.showToast("Link handler failed. (Network)")
                    }
                })
        }
    }

    /**
     * Sends the locally stored push token only when one exists and differs from the token on the
     * user record; the response is ignored.
     */
    fun updateMessageToken() {
        if (MainApplication.instance.user != null) {
            val token =
                SharedPrefUtil.getString(MainApplication.instance, "push_token", "")
            if (!token.isNullOrEmpty() && MainApplication.instance.user!!.messageToken != token) {
                val api = RetrofitManager().create(UserApi::class.java)
                api.updateMessageToken(token).enqueue(IgnoreCallback())
            }
        }
    }

    private fun updateSideMenu(user: User) {
        binding.sideMenu.drawProfile(user)
    }

    private fun updateLovealarmFragment() {
        loveAlarmFragment?.updateHeartFromSharedPerf()
    }

    /**
     * Shows or hides the badge on the main fragment's menu button, from the current global
     * notices, gifts, app info and user.
     */
    fun updateMenuNewIcon() {
        if (isMenuNewIcon) {
            showMenuNewIcon()
        } else {
            hideMenuNewIcon()
        }
    }

    /**
     * Returns true at the first notice (category "notice") or gift (category "coupon") that
     * NewIconUtil marks new, otherwise falls back to the server flags; example: null notices, no
     * gifts, null app info and a user whose hasNewGift is true gives true.
     */
    private val isMenuNewIcon: Boolean
        get() {
            val notices = MainApplication.instance.notices
            val gifts = MainApplication.instance.gifts

            if (notices != null) {
                for (notice in notices) {
                    if (NewIconUtil.isNew(UIUtil.context, "notice", notice.id, notice.createdAt)) {
                        return true
                    }
                }
            }

            if (gifts != null) {
                for (gift in gifts) {
                    if (NewIconUtil.isNew(UIUtil.context, "coupon", gift.id, gift.createdAt)) {
                        return true
                    }
                }
            }

            return (MainApplication.instance.appInfo != null && MainApplication.instance.appInfo!!.hasNewNotice())
                    || (MainApplication.instance.user != null && MainApplication.instance.user!!.hasNewGift())
        }

    /**
     * Does nothing when the main fragment is absent or its layout has no menu icon.
     */
    private fun hideMenuNewIcon() {
        val loveAlarmFragment = loveAlarmFragment
        if (loveAlarmFragment?.binding != null && loveAlarmFragment.binding.menuNewIcon != null) loveAlarmFragment.binding.menuNewIcon!!.visibility =
            View.GONE
    }

    /**
     * Same guards as hideMenuNewIcon; both can run from the app-info callback while another
     * fragment is showing.
     */
    fun showMenuNewIcon() {
        val loveAlarmFragment = loveAlarmFragment
        if (loveAlarmFragment?.binding != null && loveAlarmFragment.binding.menuNewIcon != null) loveAlarmFragment.binding.menuNewIcon!!.visibility =
            View.VISIBLE
    }

    /**
     * Every popup is drawn into the side menu, but only those whose id is not stored under this
     * user's ignore key go into the automatic dialog.
     */
    private fun popupEvent(info: AppInfo) {
        if (info.popups.isNotEmpty()) {
            val popups = ArrayList<Popup>()

            for (popup in info.popups) {
                val key = "event_popup_ignore" + MainApplication.instance.loginKey
                if (!SharedPrefUtil.hasValue(this, key, popup.id)) {
                    popups.add(popup)
                }

                binding.sideMenu.drawEvent(popup)
            }

            if (popups.isNotEmpty()) {
                val keyName = "popups"
                val bundle = Bundle()
                bundle.putParcelableArrayList(keyName, ArrayList(popups))
                // false marks this as the automatic popup; showEventPopup passes true for one
                // chosen by the user.
                bundle.putBoolean("showDetail", false)

                val newFragment: DialogFragment =
                    EventPopupDialogFragment()
                newFragment.arguments = bundle
                // Shown only when at least one popup is left after filtering, so a user who
                // ignored all of them sees no dialog.
                newFragment.show(supportFragmentManager, "")
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        this.checkFromPush(intent)
    }



    /**
     * An "action" extra wins over a "url" extra; an empty or missing action with a url only opens
     * that url.
     */
    private fun checkFromPush(intent: Intent?) {
        var action: String = "";
        var url: String = "";

        action = intent?.getStringExtra("action") ?: ""
        url = intent?.getStringExtra("url") ?: ""

        Log.d("lovealarmpush", "checkFromPush")

        if (action?.isNullOrEmpty() == false) {
            if (action == "reserve_heart_discovery") {
                Log.d("lovealarmpush", "heart discovery")
                // The count is persisted so the love-alarm fragment can consume it even when it
                // cannot act now; example: a stored 2 becomes 3.
                val pendingHearts = SharedPrefUtil.getInt(this, "pending_hearts", 0) + 1
                SharedPrefUtil.put(this, "pending_hearts", pendingHearts)

                val loveAlarmFragment = loveAlarmFragment
                if (loveAlarmFragment != null) {
                    Log.d("lovealarmpush", "lovealarm fragment detected")
                    // Processed right away only when the main fragment is on screen and its local
                    // heart subscriber is running; otherwise the existing instance is put back in
                    // front so it can take the pending hearts.
                    if (loveAlarmFragment.isVisible && loveAlarmFragment.isLocalHeartEventSubscriberStarted()) {
                        Log.d("lovealarmpush", "process immediately")
                        // 현재 화면이 메인 화면이면 실시간 하트 픽업 시작
                        loveAlarmFragment.processPendingHearts()
                    } else {
                        Log.d("lovealarmpush", "show lovealarm fragment")
                        // 현재 화면이 메인 화면이 아니면 메인 화면 보여주고 실시간 하트 픽업 시작
                        replaceFragment(loveAlarmFragment, tag = MAIN_FRAGMENT_TAG)
                    }
                } else {
                    Log.d("lovealarmpush", "no lovealarm fragment detected")
                }
            } else {
                // Any action other than "notice" or "profile" opens the gift screen, which covers
                // the "gift" value stored in onCreate.
                val fragment: BaseFragment<*> = when (action) {
                    "notice" -> NoticeFragment()
                    "profile" -> ProfileFragment()
                    else -> GiftFragment()
                }
                replaceFragment(fragment, addToBackStack = true)
            }
            // Removing the extra and clearing the stored "action" keeps the same push from being
            // handled again, including the value saved before a splash redirect.
            intent?.removeExtra("action")
            SharedPrefUtil.put(this, "action", "")
        } else if (url.isNullOrEmpty() == false) {
            sideMenuListener.openUrl(url)
            intent?.removeExtra("url")
        }
    }

    /**
     * True for any non-empty action extra, or when a "gift" action was already stored.
     */
    private fun needMoveFragment(): Boolean {
        val action = intent?.getStringExtra("action")
        return !action.isNullOrEmpty() || SharedPrefUtil.getString(
            this,
            "action",
            ""
        ) == "gift"
    }

    /**
     * Each navigation item locks the drawer closed and pushes its screen on the back stack;
     * fragmentListener.onDestroy unlocks it again.
     */
    private val sideMenuListener = object : SideMenuLayoutListener {
        override fun closeMenu() {
            drawer.closeDrawer(Gravity.LEFT)
        }

        override fun goProfile() {
            lockDrawer(true)
            replaceFragment(ProfileFragment(), tag = PROFILE_FRAGMENT_TAG, addToBackStack = true)
        }

        override fun goNotice() {
            lockDrawer(true)
            replaceFragment(NoticeFragment(), addToBackStack = true)
        }

        override fun goGift() {
            lockDrawer(true)
            replaceFragment(GiftFragment(), addToBackStack = true)
        }

        override fun goOriginalWebtoon() {
            openUrl("https://www.site.example/x/original-webtoon")
        }

        override fun goSetting() {
            lockDrawer(true)
            replaceFragment(SettingFragment(), addToBackStack = true)
        }

        // Skips the ignore filter used by popupEvent, so a popup the user dismissed earlier can
        // still be opened from the menu.
        override fun showEventPopup(currentEvent: Popup) {
            drawer.closeDrawer(Gravity.LEFT)

            val keyName = "popups"
            val bundle = Bundle()
            bundle.putParcelableArrayList(keyName, ArrayList(listOf(currentEvent)))
            bundle.putBoolean("showDetail", true)

            // 강제로 보여지게 한다
            val newFragment: DialogFragment =
                EventPopupDialogFragment()
            newFragment.arguments = bundle
            newFragment.show(supportFragmentManager, "")
        }

        // A url with no handling app is ignored without feedback.
        fun openUrl(url: String) {
            try {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                startActivity(intent)
            } catch (ignored: ActivityNotFoundException) {
            }
        }
    }

    /**
     * Only the location request is handled, and geofences load only when its first result is
     * granted; an empty result array counts as a denial.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        if (requestCode == RequestCodes.LOCATION_PERMISSION.ordinal) {
            if ((grantResults.isNotEmpty()) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                geofencingManager.loadGeofenceList()
            }
        }
    }

    /**
     * With the drawer open, back closes it instead of leaving the screen or popping a fragment.
     */
    override fun onBackPressed() {
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START)
        } else {
            super.onBackPressed()
        }
    }

    /**
     * The dialog opens with its share button disabled; onInvitationLinkReady enables it once the
     * short link exists, and a link failure dismisses the dialog with an error toast.
     */
    fun shareLink() {
        prepareInvitationLink()

        val builder = AlertDialog.Builder(this)
            .setTitle(R.string.setting_invites)
            .setMessage(R.string.setting_invites_message)
            .setPositiveButton(R.string.invites_share_link) { di: DialogInterface, _: Int ->
                di.dismiss()
                val intent = Intent()
                intent.action = Intent.ACTION_SEND
                intent.type = "text/plain"
                intent.putExtra(Intent.EXTRA_TEXT, invitationLink)
                startActivity(
                    Intent.createChooser(
                        intent,
                        resources.getString(R.string.setting_invites)
                    )
                )
            }

        alertDialog = builder.show()
        if (alertDialog != null) {
            val positiveButton = alertDialog!!.getButton(DialogInterface.BUTTON_POSITIVE)
            positiveButton?.isEnabled = false
        }
    }

    /**
     * Empty until a short link has been built; each shareLink call rebuilds it.
     */
    private var invitationLink = ""

    private fun prepareInvitationLink() {
        val dlParams = DynamicLink.SocialMetaTagParameters.Builder()
            .setTitle(resources.getString(R.string.invite_message_title))
            .setDescription(
                String.format(resources.getString(R.string.invite_message_body), MainApplication.instance.user?.nickname)
            )
            .setImageUrl(Uri.parse("https://cdn.assets.example/icon/120x120.png"))
            .build()

        // The fallback id is used when the user has no OAuth id or it is the literal string
        // "null".
        var mid = MainApplication.instance.user?.oauthId
        if (mid == null || mid == "null") {
            mid = "100000000000000000000@GOOGLE"
        }

        FirebaseDynamicLinks.getInstance().createDynamicLink()
            .setLink(Uri.parse("https://www.site.example?mid=$mid&type=appinvites"))
            .setDomainUriPrefix("https://links.example")
            .setAndroidParameters(DynamicLink.AndroidParameters.Builder().build())
            .setIosParameters(
                DynamicLink.IosParameters.Builder("net.ky.lovealarm")
                    .setAppStoreId("YOUR_APP_STORE_ID")
                    .build()
            )
            .setSocialMetaTagParameters(dlParams)
            .buildShortDynamicLink()
            .addOnSuccessListener { result -> onInvitationLinkReady(result) }
            .addOnFailureListener { alertDialog?.dismiss(); showToast(R.string.error_message_api_common) }
    }

    /**
     * Stores the short link for the share intent and enables the pending dialog's share button if
     * a dialog is held.
     */
    private fun onInvitationLinkReady(result: ShortDynamicLink) {
        // Short link created
        val shortLink: Uri? = result.shortLink
        val flowchartLink: Uri? = result.previewLink

        Log.d(DYNAMICLINK_TAG, "Preview link: $flowchartLink")
        invitationLink = shortLink.toString()

        if (alertDialog != null) {
            val positiveButton = alertDialog!!.getButton(DialogInterface.BUTTON_POSITIVE)
            positiveButton?.isEnabled = true
        }
    }

    /**
     * Passed to child fragments so they can refresh the side-menu profile, open the drawer or the
     * share dialog, or replace the content.
     */
    val fragmentListener = object : FragmentsListener {
        override fun updateSideMenuProfile() {
            binding.sideMenu.drawProfile(MainApplication.instance.user)
        }

        override fun openMenu() {
            drawer.openDrawer(Gravity.LEFT)
        }

        // Pairs with the lockDrawer(true) calls in the side-menu navigation, so the drawer unlocks
        // when a pushed screen goes away.
        override fun onDestroy() {
            lockDrawer(false)
        }

        override fun openShareLink() {
            shareLink()
        }

        override fun replace(fragment: Fragment, addToBackStack: Boolean) {
            replaceFragment(fragment, addToBackStack = addToBackStack)
        }
    }

    /**
     * Locking first closes the drawer, so it can never stay locked open.
     */
    fun lockDrawer(lock: Boolean) {
        if (lock) {
            drawer.closeDrawer(Gravity.LEFT)
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        } else {
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
        }
    }
}
