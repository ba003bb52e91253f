/*
 * Tests for MyPageActivity and the screens it opens: notifications, points, the edit-profile
 * selector and badge detail, with an invite as the result of the referral badge. myPage() starts
 * the page and waits for its five badge rows, which every test needs before tapping. Activities
 * the page starts for a result are started by hand through AppHost, and their results are passed
 * back with receiveResult. Clipboard, animation, permission and package-manager state come from
 * Robolectric shadows.
 */
package net.ky.lovealarm

import android.app.Activity
import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.provider.MediaStore
import android.view.View
import android.view.animation.AlphaAnimation
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import net.ky.lovealarm.AppHost.app
import net.ky.lovealarm.activity.mypage.EditProfileSelectorActivity
import net.ky.lovealarm.activity.mypage.MyPageActivity
import net.ky.lovealarm.activity.mypage.MyPageBadgeActivity
import net.ky.lovealarm.activity.mypage.NotificationActivity
import net.ky.lovealarm.activity.mypage.PointActivity
import net.ky.lovealarm.util.sharedpreference.SharedPrefUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.threeten.bp.LocalDate

/** My page (profile, badges, Heart ID copy), its notifications/points lists, the edit-profile selector, badge detail and invite. */
@RunWith(RobolectricTestRunner::class)
class MyPageTest {
    private lateinit var me: Backend.Member

    @Before
    fun setUp() {
        me = Backend.startSignedIn()
    }

    /**
     * The page is ready once the badge list has five rows; open() in the badge test uses rows 0 to
     * 4.
     */
    private fun myPage(): MyPageActivity {
        val page = AppHost.start(MyPageActivity::class.java)
        AppHost.waitUntil { page.findViewById<RecyclerView>(R.id.rv).childCount == 5 }
        return page
    }

    /**
     * The resource id the drawable was created from, as recorded by the drawable's shadow.
     */
    private fun drawableOf(view: ImageView) = shadowOf(view.drawable).createdFromResId

    @Test
    fun showsTheProfileAndBadgesAndTheCopyNoticeFadesOut() {
        // The privacy and nickname are set on the server before the page loads them.
        Backend.call("POST", "/api/v1/member/info", me.token, """{"privacy":3,"nickname":"Juno"}""")
        SharedPrefUtil.put(app, "privacy", 3) // as home stores it from the member info
        val page = myPage()
        AppHost.waitUntil { page.findViewById<TextView>(R.id.tv_id).text.toString() == me.id }
        assertEquals("Juno", page.findViewById<TextView>(R.id.tv_name).text.toString())
        assertEquals(R.drawable.profile_3, drawableOf(page.findViewById(R.id.iv_profile)))

        page.findViewById<View>(R.id.ll_id).performClick()
        // Taken right after the click; the fade timings below are measured from this moment.
        val copied = System.currentTimeMillis()
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(me.id, clipboard.primaryClip!!.getItemAt(0).text.toString())
        val notice = page.findViewById<View>(R.id.fl_heart_copy)
        assertEquals(View.VISIBLE, notice.visibility)
        // fades out (ani_fade_out, 500 ms) after 2 s, then is gone 0.5 s later
        AppHost.waitUntil { shadowOf(notice).animations.isNotEmpty() }
        // The fade starts no earlier than 2000 ms after the copy, and the notice stays visible
        // while it runs.
        assertTrue(System.currentTimeMillis() - copied >= 2000)
        assertEquals(View.VISIBLE, notice.visibility)
        assertEquals(500L, (shadowOf(notice).animations.single() as AlphaAnimation).duration)
        AppHost.waitUntil { notice.visibility == View.GONE }
        // The notice goes no earlier than 2500 ms, which is the 2000 ms delay plus the 500 ms
        // fade.
        assertTrue(System.currentTimeMillis() - copied >= 2500)
    }

    @Test
    fun privacyPicksTheProfilePicture() {
        val page = myPage()
        // The list index is the privacy value: 0 gives profile_picture_big and 1 to 8 give
        // profile_1 to profile_8.
        val pictures = listOf(R.drawable.profile_picture_big, R.drawable.profile_1, R.drawable.profile_2, R.drawable.profile_3,
            R.drawable.profile_4, R.drawable.profile_5, R.drawable.profile_6, R.drawable.profile_7, R.drawable.profile_8)
        pictures.forEachIndexed { privacy, picture ->
            page.setProfile(privacy)
            assertEquals(picture, drawableOf(page.findViewById(R.id.iv_profile)))
        }
    }

    @Test
    fun notificationsAndPointsOpenWithTheirRows() {
        val page = myPage()
        // Each button must open its own screen with five rows, and back must finish that screen.
        for ((button, screen) in listOf(R.id.bt_alarm to NotificationActivity::class.java, R.id.ll_point to PointActivity::class.java)) {
            page.findViewById<View>(button).performClick()
            val list = AppHost.follow(page, until = screen)
            assertEquals(5, list.findViewById<RecyclerView>(R.id.rv).childCount)
            list.findViewById<View>(R.id.bt_back).performClick()
            assertTrue(list.isFinishing)
        }
    }

    @Test
    fun editProfileSelectorStartsTheAlbumAndCameraFlows() {
        val page = myPage()
        page.findViewById<View>(R.id.iv_profile).performClick()
        val selector = AppHost.follow(page, until = EditProfileSelectorActivity::class.java)

        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA)
        selector.findViewById<View>(R.id.tv_album).performClick()
        // Starting the permission screen lets the selector receive the grant, after which it asks
        // for ACTION_PICK for a result.
        AppHost.start(shadowOf(app).nextStartedActivity) // TedPermissionActivity: permissions are granted
        val pick = shadowOf(selector).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        assertEquals(MediaStore.Images.Media.CONTENT_TYPE, pick.intent.type)

        val camera = ComponentName("com.android.camera", "com.android.camera.Camera")
        // The camera activity is registered with an ACTION_IMAGE_CAPTURE filter so that the
        // package manager in the test has a handler to resolve.
        shadowOf(app.packageManager).addActivityIfNotPresent(camera)
        shadowOf(app.packageManager).addIntentFilterForActivity(camera, IntentFilter(MediaStore.ACTION_IMAGE_CAPTURE).apply { addCategory(Intent.CATEGORY_DEFAULT) })
        selector.findViewById<View>(R.id.tv_take_photo).performClick()
        val capture = shadowOf(selector).nextStartedActivityForResult.intent
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.action)
        // The output Uri names the app's package as its authority.
        assertEquals("net.ky.lovealarm", capture.getParcelableExtra<android.net.Uri>(MediaStore.EXTRA_OUTPUT)!!.authority)
    }

    @Test
    fun badgeDetailShowsEachStateAndTheReferralBadgeLeadsToTheInvite() {
        // The season1 badge is granted on the server before the page loads.
        Backend.call("POST", "/api/v2/members/badges/season1", me.token)
        val page = myPage()
        // Taps the badge in the given row and starts the activity the page launched for a result.
        fun open(row: Int): Activity {
            page.findViewById<RecyclerView>(R.id.rv).getChildAt(row).findViewById<View>(R.id.iv_badge).performClick()
            return AppHost.start(shadowOf(page).nextStartedActivityForResult.intent)
        }

        val acquired = open(4) // season1
        // An acquired badge shows its label and today's date in ISO form, with no button.
        assertEquals(app.getString(R.string.mypage_badge_get_date) + " " + LocalDate.now(), acquired.findViewById<TextView>(R.id.tv_get_date).text.toString())
        assertEquals(View.GONE, acquired.findViewById<View>(R.id.bt).visibility)

        // The expired badge in row 2 shows "no more get" and its button is disabled.
        val expired = open(2).findViewById<Button>(R.id.bt) // first_snow_2025
        assertEquals(app.getString(R.string.mypage_badge_no_more_get), expired.text.toString())
        assertFalse(expired.isEnabled)

        val welcome = open(0)
        val go = welcome.findViewById<Button>(R.id.bt)
        assertEquals(app.getString(R.string.mypage_badge_go_to_get), go.text.toString())
        go.performClick()
        assertEquals("https://www.lovealarm.example/events/welcome", shadowOf(welcome).nextStartedActivity.dataString)

        // The referral badge in row 1 finishes with a result, and passing that result to the page
        // opens the invite dialog.
        val cupid = open(1) as MyPageBadgeActivity
        cupid.findViewById<View>(R.id.bt).performClick()
        assertTrue(cupid.isFinishing)
        shadowOf(page).receiveResult(cupid.intent, shadowOf(cupid).resultCode, shadowOf(cupid).resultIntent)
        AppHost.idle()
        assertEquals(app.getString(R.string.alert_invite_title), AppHost.dialog()!!.findViewById<TextView>(R.id.tv_title).text.toString())
        // the invite builds its short link with Firebase Dynamic Links, which hands the request to Google Play
        // services (missing here: their availability check is what the request reaches)
        ShadowLog.clear()
        AppHost.dialog()!!.findViewById<View>(R.id.btn_ok).performClick()
        AppHost.idle()
        // Pressing OK closes the dialog before the link request is made.
        assertTrue(AppHost.dialog() == null)
        AppHost.waitUntil { ShadowLog.getLogsForTag("GooglePlayServicesUtil").isNotEmpty() }
    }
}
