/*
 * Shows the signed-in member's profile and a grid of badges, and reloads both from the network
 * each time the screen resumes. onCreate wires the top-bar buttons, the id-copy notice and an
 * initially empty Adapter. loadProfile fills profileUrl before setProfile reads it to pick the
 * picture. Tapping a badge opens MyPageBadgeActivity through badgeResult, and an OK result leads
 * to onInvite. That prompt builds a short Firebase dynamic link and passes it to the system share
 * chooser.
 */
package net.ky.lovealarm.activity.mypage

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.AppCompatButton
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.firebase.dynamiclinks.DynamicLink
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import com.squareup.picasso.Picasso

import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask

import net.ky.lovealarm.BaseActivity
import net.ky.lovealarm.R
import net.ky.lovealarm.activity.setting.SettingActivity
import net.ky.lovealarm.network.RetroClient
import net.ky.lovealarm.network.response.RES_BADGES
import net.ky.lovealarm.utils.CircleTransform
import net.ky.lovealarm.util.sharedpreference.SharedPrefUtil

class MyPageActivity : BaseActivity() {

    /**
     * Written only by loadProfile and read by setProfile case 0. An empty string means there is no
     * remote picture, so the bundled default image is shown instead.
     */
    var profileUrl = ""

    /**
     * on create
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_my_page)

        /**
         * UI
         */

        // 상단바 - 뒤로가기
        findViewById<AppCompatButton>(R.id.bt_back).setOnClickListener {
            finish()
        }

        // 상단바 - 알림
        findViewById<AppCompatButton>(R.id.bt_alarm).setOnClickListener {
            startActivity(NotificationActivity::class.java)
        }

        // 상단바 - 포인트
        findViewById<LinearLayout>(R.id.ll_point).setOnClickListener {
            startActivity(PointActivity::class.java)
        }

        // 상단바 - 설정
        findViewById<AppCompatButton>(R.id.bt_setting).setOnClickListener {
            startActivity(SettingActivity::class.java)
        }

        // 프로필 이미지 클릭 
        findViewById<ImageView>(R.id.iv_profile).setOnClickListener {
            // 프로필 편집으로 이동
            startActivity(EditProfileSelectorActivity::class.java)
        }

        // 프로필 편집 `>`
        findViewById<LinearLayout>(R.id.ll_edit_profile).setOnClickListener {
            // 프로필 편집으로 이동
            startActivity(EditProfileSelectorActivity::class.java)
        }

        // Three columns. The adapter starts with an empty list, so the grid stays blank until
        // loadBadges replaces the list.
        val gridLayoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.rv).layoutManager = gridLayoutManager
        val adapter = Adapter(ArrayList())
        findViewById<RecyclerView>(R.id.rv).adapter = adapter

        // id 복사
        findViewById<LinearLayout>(R.id.ll_id).setOnClickListener {
            // ID 클립보드 복사
            val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
            // Copies whatever tv_id shows at tap time, which is the layout's initial text until
            // loadProfile has succeeded.
            val clip: ClipData =
                ClipData.newPlainText("label", findViewById<TextView>(R.id.tv_id).text)
            clipboard.setPrimaryClip(clip)

            // 복사 알림
            findViewById<FrameLayout>(R.id.fl_heart_copy).visibility = View.VISIBLE
            // The listener is set again on every copy tap. Tapping the notice while it is visible
            // opens an explanatory alert.
            findViewById<FrameLayout>(R.id.fl_heart_copy).setOnClickListener {
                val title = getString(R.string.heart_copy_alert_title)
                val message = getString(R.string.heart_copy_alert_text)
                alert(title, message) { }
            }

            // 2초 후 UI 스레드에서 처리, 이어서 0.5초 후 다시 처리
            val timer = Timer("TIMER", false)
            // Timeline of one tap: at 2000 ms the fade-out is attached, and at 2500 ms the notice
            // is hidden and the timer is cancelled, which ends its thread. TimerTask runs off the
            // main thread, so both view changes go through runOnUiThread. Each tap creates its own
            // non-daemon Timer.
            timer.schedule(object : TimerTask() {
                override fun run() {
                    runOnUiThread(FadeOutHeartCopy(this@MyPageActivity))
                    timer.schedule(object : TimerTask() {
                        override fun run() {
                            runOnUiThread(HideHeartCopy(this@MyPageActivity))
                            timer.cancel()
                        }
                    }, 500L)
                }
            }, 2000L)
        }

    }


    /**
     * on resume
     */
    override fun onResume() {
        // Loading here rather than in onCreate means that returning from profile editing, settings
        // or a badge screen refreshes the name, picture and badges.
        super.onResume()

        // 프로필 요청
        loadProfile()

        // 쿠폰 요청
        loadBadges()

    }


    /**
     * 프로필 정보 불러오기
     */
    fun loadProfile() {
        // 요청
        val call = RetroClient.create().MemberInfo()
        // The callback gets a success flag s and a response m. On success, m is force-unwrapped,
        // so a null body reported as success throws.
        RetroClient.call(this, call) { s, m ->
            // 성공
            if (s) {
                findViewById<TextView>(R.id.tv_id).text = "${m!!.id}"
                findViewById<TextView>(R.id.tv_name).text = m.nickname
                // Turns both null and "" into "", so setProfile only needs an isEmpty check.
                profileUrl = m.profileUrl.let {
                    if (it.isNullOrEmpty()) {
                        ""
                    } else {
                        it
                    }
                }

                // The stored "privacy" int chooses the picture, with a default of 0 meaning the
                // remote URL. This must run after profileUrl is assigned above.
                SharedPrefUtil.getInt(this, "privacy", 0).apply {
                    setProfile(this)
                }

            }
            // 실패
            else {
                networkError()
            }
        }

    }

    /**
     * Fetches every badge group and shows all of their badges as one flat grid.
     */
    fun loadBadges() {
        // 요청
        val call = RetroClient.create().Badges()
        RetroClient.call(this, call) { s, m ->
            // 성공
            if (s) {
                val list = ArrayList<RES_BADGES.RES_BADGESItem.Badge>()
                // Flattens the groups in response order. For example, groups of 3 and 2 badges
                // give a list of 5, shown as two rows of 3 and 2.
                m!!.forEach {
                    it.badges.forEach { badge ->
                        list.add(badge)
                    }
                }

                (findViewById<RecyclerView>(R.id.rv).adapter as Adapter).list = list
                // The list is replaced as a whole, so a full notifyDataSetChanged is used rather
                // than item-level updates.
                findViewById<RecyclerView>(R.id.rv).adapter?.notifyDataSetChanged()

            }
            // 실패
            else {
                networkError()
            }
        }

    }


    /**
     * 프로필 설정
     */
    fun setProfile(index: Int) {

        // Values 1 to 8 select bundled pictures. Any other value leaves the current image
        // unchanged.
        when (index) {
            0 -> {
                if (profileUrl.isEmpty()) {
                    findViewById<ImageView>(R.id.iv_profile).setImageDrawable(
                        getDrawable(R.drawable.profile_picture_big)
                    )
                } else {
                    // Picasso loads the image asynchronously and crops it to a circle through
                    // CircleTransform. The default picture shows until the load finishes.
                    Picasso.with(this).load(profileUrl).transform(CircleTransform())
                        .placeholder(R.drawable.profile_picture_big)
                        .into(findViewById<ImageView>(R.id.iv_profile))
                }
            }
            1 -> {
                findViewById<ImageView>(R.id.iv_profile).setImageDrawable(
                    getDrawable(R.drawable.profile_1)
                )
            }
            2 -> {
                findViewById<ImageView>(R.id.iv_profile).setImageDrawable(
                    getDrawable(R.drawable.profile_2)
                )
            }
            3 -> {
                findViewById<ImageView>(R.id.iv_profile).setImageDrawable(
                    getDrawable(R.drawable.profile_3)
                )
            }
            4 -> {
                findViewById<ImageView>(R.id.iv_profile).setImageDrawable(
                    getDrawable(R.drawable.profile_4)
                )
            }
            5 -> {
                findViewById<ImageView>(R.id.iv_profile).setImageDrawable(
                    getDrawable(R.drawable.profile_5)
                )
            }
            6 -> {
                findViewById<ImageView>(R.id.iv_profile).setImageDrawable(
                    getDrawable(R.drawable.profile_6)
                )
            }
            7 -> {
                findViewById<ImageView>(R.id.iv_profile).setImageDrawable(
                    getDrawable(R.drawable.profile_7)
                )
            }
            8 -> {
                findViewById<ImageView>(R.id.iv_profile).setImageDrawable(
                    getDrawable(R.drawable.profile_8)
                )
            }
        }

    }



    /***
     *
     *  Badges Adapter
     *
     */

    var badgeResult: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // Only RESULT_OK from the badge screen leads to the invite prompt, and a cancel or
            // back press does nothing. The launcher is registered as a property initializer, which
            // puts it before the activity starts, as registerForActivityResult requires.
            onInvite()
        }
    }

    /**
     * An inner class, so it can reach badgeResult and use the activity as the Picasso context.
     * loadBadges swaps in a new list through the var property.
     */
    inner class Adapter(
        var list: ArrayList<RES_BADGES.RES_BADGESItem.Badge>
    ) : RecyclerView.Adapter<Adapter.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val context = parent.context
            val inflater = LayoutInflater.from(context) // 레이아웃을 가져오기 위한 inflater를 설정합니다.
            val v = inflater.inflate(
                R.layout.layout_my_page_badge_cell,
                parent,
                false
            ) // 지정된 레이아웃 파일을 inflate하여 view 객체를 생성합니다.
            return ViewHolder(v)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {

            val badge = list[position]

            // Active badges use imageUrl and inactive ones use dimmedImageUrl. Each bind loads
            // into the recycled holder's ImageView, replacing its previous image.
            if (badge.active) {
                Picasso.with(this@MyPageActivity).load(badge.imageUrl)
                    .into(holder.itemView.findViewById<ImageView>(R.id.iv_badge))
            } else {
                Picasso.with(this@MyPageActivity).load(badge.dimmedImageUrl)
                    .into(holder.itemView.findViewById<ImageView>(R.id.iv_badge))
            }

        }

        override fun getItemCount(): Int {
            return list.size
        }

        override fun getItemViewType(position: Int): Int {
            return super.getItemViewType(position)
        }

        /**
         * ViewHolder class
         */
        inner class ViewHolder(convertView: View) : RecyclerView.ViewHolder(convertView) {

            /**
             * The click listener is attached once per holder. It reads list at adapterPosition
             * when clicked, so it follows whichever badge the holder is currently bound to.
             */
            init {
                itemView.findViewById<ImageView>(R.id.iv_badge).setOnClickListener {

                    val badge = list[adapterPosition]

                    val intent = Intent(convertView.context, MyPageBadgeActivity::class.java)
                    // The whole badge object goes to the detail screen under the key "obj".
                    intent.putExtra("obj", badge)
                    badgeResult.launch(intent)
                }
            }
        }
    }



    /***
     *
     *  Invite
     *
     */

    private fun onInvite() {
        // A confirm dialog: only the positive button builds and shares the link, while cancel runs
        // NoAction.
        alert_cancel(
            getString(R.string.alert_invite_title),
            getString(R.string.alert_invite_text),
            getString(R.string.alert_invite_ok_text),
            getString(R.string.cancel),
            {
                prepareInvitationLink()
            }, NoAction
        )
    }

    /**
     * 동적 링크를 만들어 클라이언트로 공유하기
     */
    private fun prepareInvitationLink() {

        // 이름
        val nickname = SharedPrefUtil.getString(this, "nickname", "")

        // 아이디
        val id = SharedPrefUtil.getString(this, "id", "")
        // An id stored as empty or as the literal text "null" is replaced by a fixed value before
        // it goes into the link. The !! throws if the preference lookup returns null.
        val joinId = if (id!!.isEmpty() || id == "null") "123456789012345678901@GOOGLE" else id


        // 공유 메시지
        val metaParams = DynamicLink.SocialMetaTagParameters.Builder()
            .setTitle(resources.getString(R.string.invite_message_title))
            .setDescription(
                String.format(resources.getString(R.string.invite_message_body), nickname)
            )
            .setImageUrl(Uri.parse("https://cdn.vendor-site.example/icon/120x120.png"))
            .build()

        // 링크
        FirebaseDynamicLinks.getInstance()
            .createDynamicLink()
            .setLink(Uri.parse("https://www.vendor-site.example?mid=${joinId}&type=appinvites"))
            .setDomainUriPrefix("https://links.vendor-site.example")
            .setAndroidParameters(
                DynamicLink.AndroidParameters.Builder().build()
            )
            .setIosParameters(
                DynamicLink.IosParameters.Builder("net.ky.lovealarm")
                    .setAppStoreId("APP_STORE_ID")
                    .build()
            )
            .setSocialMetaTagParameters(metaParams)
            .buildShortDynamicLink()
            .addOnSuccessListener { dynamicLink ->

                // 다른 곳으로 전송
                val intent = Intent()
                // A plain-text send intent carrying only the short link. It is wrapped in a
                // chooser so the user picks the target app.
                intent.action = Intent.ACTION_SEND
                intent.type = "text/plain"
                intent.putExtra(
                    Intent.EXTRA_TEXT,
                    "${dynamicLink.shortLink}"
                )

                val shareIntent =
                    Intent.createChooser(intent, resources.getString(R.string.setting_invites))

                // Runs only from the success listener, once the short link has been built.
                startActivity(shareIntent)
            }
    }

    // 복사 알림을 서서히 숨김
    internal class FadeOutHeartCopy(private val activity: MyPageActivity) : Runnable {
        /**
         * Only attaches the fade-out animation. The view stays VISIBLE until HideHeartCopy runs
         * 500 ms later.
         */
        override fun run() {
            val aniFadeOutHeart = AnimationUtils.loadAnimation(activity, R.anim.ani_fade_out)
            activity.findViewById<FrameLayout>(R.id.fl_heart_copy).animation = aniFadeOutHeart
        }
    }

    internal class HideHeartCopy(private val activity: MyPageActivity) : Runnable {
        override fun run() {
            // GONE also removes the notice from layout. The next copy tap makes it VISIBLE again.
            activity.findViewById<FrameLayout>(R.id.fl_heart_copy).visibility = View.GONE
        }
    }

    /**
     * A no-op lambda object, passed as the cancel action so that dismissing the invite prompt does
     * nothing.
     */
    internal object NoAction : () -> Unit {
        override fun invoke() {
        }
    }
}
