/*
 * Runs the main screen: it shows the member's heart count and ID from the server, spins a heart
 * that turns into a timed celebration when accumulated hearts arrive, and shows the saved
 * background theme as a looping video or an image. Every delayed step goes through the one shared
 * Timer, and its tasks switch back to the UI thread before touching views. load() fills
 * accumulateLikes and lotationHeart() checks it every 5 seconds. When it is above zero,
 * ceremonyStart() spins faster and faster, plays the celebration, zeroes the count and returns
 * control to lotationHeart() after 30 seconds. A local broadcast triggers reloads, but it is only
 * received between onResume and onPause.
 */
package net.ky.lovealarm.activity.main

import android.content.BroadcastReceiver
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ImageView

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.squareup.picasso.Picasso

import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Random
import java.util.Timer
import java.util.TimerTask

import kotlinx.android.synthetic.main.activity_main.*

import net.ky.lovealarm.BaseActivity
import net.ky.lovealarm.R
import net.ky.lovealarm.activity.lovealarm.LoveAlarmActivity
import net.ky.lovealarm.activity.mypage.MyPageActivity
import net.ky.lovealarm.geofence.GeofencingManager
import net.ky.lovealarm.model.RequestCodes
import net.ky.lovealarm.network.RetroClient
import net.ky.lovealarm.utils.AlternativeTheme
import net.ky.lovealarm.util.sharedpreference.SharedPrefUtil

class MainActivity : BaseActivity() {
    /**
     * True only while the celebration is showing. lotationHeart() clears it, and
     * moveHearAnimation() stops chaining once it is false.
     */
    var ceremony_running = false
    /**
     * Background URL currently shown. setTheme() compares against it to skip reloading the same
     * theme, and an empty value never counts as a match.
     */
    var currentThemeURL: String = ""
    /**
     * Scale the heart badge settles at after setLike(): 1 plus 0.07 per character of the short
     * text. The press animations grow from it and shrink back to it.
     */
    var orin_size = 0.0f
    /**
     * Scale used while the badge is pressed, computed from the padded full count. The release
     * animation starts from it.
     */
    var change_size = 0.0f
    /**
     * Raw count kept so the press handler can show the exact number instead of the abbreviated
     * one.
     */
    var like_count: Long = 0
    /**
     * Hearts earned but not yet celebrated, set by load(). The rotation loop starts a ceremony
     * whenever this is above zero, and resetAccumulateHeart() puts it back to 0.
     */
    var accumulateLikes: Long = 0
    private lateinit var geofencingManager: GeofencingManager
    /**
     * One non-daemon timer thread serves every delay in this screen, and onDestroy() cancels it.
     */
    private val timer = Timer("TIMER", false)

    /**
     * A missing or "fcm" type reloads member info. "location" sets accumulateLikes to -1, which is
     * not above zero, so the rotation loop keeps spinning; onResume() still reloads because it
     * only skips at -2.
     */
    private val FCMBR = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val type = intent!!.getStringExtra("type")
            if (type == null) {
                load()
            } else if (type == "fcm") {
                load()
            } else if(type == "location") {
                log("=========================")
                log("GEOFENCE_TRANSITION_ENTER")
                log("=========================")

                accumulateLikes = -1
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        geofencingManager = GeofencingManager(this)

        this.bt_intro_close.setOnClickListener {
            this.ll_intro.visibility = View.GONE
        }

        this.ll_intro.setOnClickListener {
            this.ll_intro.visibility = View.GONE
        }


        this.bt_lovealram.setOnClickListener {
            startActivity(LoveAlarmActivity::class.java)
        }

        this.bt_my_page.setOnClickListener {
            startActivity(MyPageActivity::class.java)
        }

        // A stored flag decides the intro once per install: 0 means first visit, and 1 is written
        // right after.
        if (SharedPrefUtil.getInt(this, "first_main_intro", 0) == 0) {
            this.ll_intro.visibility = View.VISIBLE
            SharedPrefUtil.put(this, "first_main_intro", 1)
        } else {
            this.ll_intro.visibility = View.GONE
        }

        this.ll_intro.visibility = View.GONE

        // Copies the ID text exactly as shown, including the "Heart ID : " prefix that load()
        // adds, then shows the copied banner and schedules its hide 2 seconds later.
        this.ll_id.setOnClickListener {
            val clipboard = this.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("label", this.tv_id.text)
            clipboard.setPrimaryClip(clip)

            this.fl_heart_copy.visibility = View.VISIBLE //2초 후 사라지게 처리

            this.fl_heart_copy.setOnClickListener {
                alert(getString(R.string.heart_copy_alert_title), getString(R.string.heart_copy_alert_text), {})
            }

            // Timer tasks run off the UI thread, so the view change is posted back through
            // runOnUiThread.
            timer.schedule(object : TimerTask() {
                override fun run() {
                    this@MainActivity.runOnUiThread {
                        this@MainActivity.fl_heart_copy.visibility = View.GONE
                    }
                }
            }, 2000L)
        }

        // sendBadge() runs once per creation. lotationHeart() starts a loop that keeps
        // rescheduling itself until the activity is destroyed.
        sendBadge()
        lotationHeart()
    }

    /**
     * Shows the normal heart and turns the scanning image one full turn over 5 seconds, then
     * checks for accumulated hearts and either starts a ceremony or calls itself again.
     */
    fun lotationHeart() {
        // This guard lets a pending timer task end the loop once the activity is gone, instead of
        // touching dead views.
        if (isDestroyed) return
        ceremony_running = false
        this.fl_heart_normal.visibility = View.VISIBLE
        this.fl_heart_ceremony.visibility = View.GONE

        val mRotateAnimation = RotateAnimation(360f, 0f,
            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
            0.5f)
        mRotateAnimation.duration = 5000
        mRotateAnimation.repeatCount = 0
        mRotateAnimation.interpolator = LinearInterpolator()

        this.iv_heart_scanning.startAnimation(mRotateAnimation)

        // The delay equals the animation length, so each check happens as a turn ends. This is the
        // only place where accumulated hearts start a ceremony.
        timer.schedule(object:TimerTask() {
            override fun run() {
                this@MainActivity.runOnUiThread {
                    // 적립된 하트가 있으면 세리머니로 넘어가고, 없으면 계속 회전한다.
                    if (accumulateLikes > 0) {
                        ceremonyStart(1000L, accumulateLikes)
                    } else {
                        lotationHeart()
                    }
                }
            }
        }, 5000L)
    }

    /**
     * cmd_flag is both a step length in milliseconds and a countdown: each call spins for cmd_flag
     * ms and then reschedules itself with half of it. Starting at 1000, it runs turns of 1000,
     * 500, 250 and 125 ms (1875 ms in all); then 62 is under 100 and the celebration begins.
     */
    fun ceremonyStart(cmd_flag: Long, ceremony_count: Long) {
        if (isDestroyed) return
        val duration = if (cmd_flag < 100) { //움직일 필요가 있는가?
            playSound()
            this.fl_heart_normal.visibility = View.GONE
            this.fl_heart_ceremony.visibility = View.VISIBLE
            // The animation index is capped at 18. A count of 25 picks index 18, while the text
            // below still shows 25.
            this.makeHeart(if (ceremony_count <= 18) ceremony_count else 18)
            ceremony_running = true

            //현재 적립된 하트 수를 보여준다.
            this.tv_accumulate_likes.text = ceremony_count.toString()

            //적립된 하트 수를 서버에 알려주고 지운다.
            resetAccumulateHeart()

            //30초 후에 통과시실행
            timer.schedule(object:TimerTask() {
                override fun run() {
                    this@MainActivity.runOnUiThread {
                        lotationHeart()
                    }
                }
            }, 30000L)

            // Returning from inside the if branch skips the spin below. The celebration stays up
            // until the 30-second task calls lotationHeart(), which restores the normal heart.
            return
        } else  {
            cmd_flag
        }

        //아니면 타이머로 처리한다.
        val mRotateAnimation = RotateAnimation(360f, 0f,
            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
            0.5f)
        mRotateAnimation.duration = duration
        mRotateAnimation.repeatCount = 0
        mRotateAnimation.interpolator = LinearInterpolator()

        this.iv_heart_scanning.startAnimation(mRotateAnimation)

        timer.schedule(object:TimerTask() {
            override fun run() {
                this@MainActivity.runOnUiThread {
                    // 회전을 점점 빠르게 하면서 다시 호출한다.
                    ceremonyStart(cmd_flag / 2, ceremony_count)
                }
            }
        }, duration)
    }

    /**
     * Replaces any previous animation with a full-size, centered view and loads a raw resource by
     * its built name; for example, i = 5 gives "lottie_heart_05_220dpi_30s". getIdentifier returns
     * 0 when no resource has that name.
     */
    private fun makeHeart(i: Long) {
        val lottie = LottieAnimationView(this)
        val p = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)

        p.gravity = Gravity.CENTER

        this.fl_heart_addviews.removeAllViews()
        this.fl_heart_addviews.addView(lottie, p)

        val sub_name = "lottie_heart_%02d_220dpi_30s".format(i)
        val resource_id = resources.getIdentifier(sub_name, "raw", packageName)

        lottie.setAnimation(resource_id)
        lottie.playAnimation()
        lottie.repeatCount = LottieDrawable.INFINITE
    }

    /**
     * Moves the view between random offsets. Each leg lasts 1500 to 2499 ms and ends between -24
     * and 24 pixels on each axis, and the next leg starts where this one ended. Chaining stops
     * once ceremony_running is false or the activity is destroyed.
     */
    fun moveHearAnimation(lottie: LottieAnimationView, fx: Float, fy: Float) {
        if (!ceremony_running || isDestroyed) return
        val r = Random()

        val ms = r.nextInt(1000) + 1500L
        val ax = r.nextInt(25)
        val ay = r.nextInt(25)

        val x = if (r.nextInt(2) == 0) -ax else ax
        val y = if (r.nextInt(2) == 0) -ay else ay

        val mRotateAnimation = TranslateAnimation(fx, x.toFloat(), fy, y.toFloat())
        mRotateAnimation.duration = ms

        lottie.startAnimation(mRotateAnimation)

        timer.schedule(object:TimerTask() {
            override fun run() {
                this@MainActivity.runOnUiThread {
                    moveHearAnimation(lottie, x.toFloat(), y.toFloat())
                }
            }
        }, ms)
    }

    /**
     * A badge key stored under "deep_link_action_badgekey" is sent to the server. Success clears
     * it so later calls skip the request, while failure leaves it stored for the next creation of
     * this screen.
     */
    fun sendBadge() {
        var badgekey = SharedPrefUtil.getString(this, "deep_link_action_badgekey", "")!!
        if(badgekey.length > 0) {
            val call = RetroClient.create().GetBadges(badgekey)
            RetroClient.call(this, call) { success, response ->
                if (success) {
                    SharedPrefUtil.put(this, "deep_link_action_badgekey", "")
                } else {
                    networkError()
                }
            }
        }
    }

    /**
     * Theme and member info reload on every resume unless accumulateLikes is -2. Registering here
     * pairs with the unregister in onPause(), so broadcasts are only handled while the screen is
     * in the foreground.
     */
    override fun onResume() {
        super.onResume()
        if(accumulateLikes != -2L) {
            setTheme()
            load()
        }

        AlternativeTheme.updateStatusBarColor(this, window, this.resources)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        LocalBroadcastManager.getInstance(this).registerReceiver(FCMBR, IntentFilter("fcm_receiver"))
    }

    override fun onPause() {
        super.onPause()

        LocalBroadcastManager.getInstance(this).unregisterReceiver(FCMBR)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling discards the pending tasks, which ends the rotation, ceremony and drift
        // loops.
        timer.cancel()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        // Request codes are matched by enum ordinal, and geofences load only when the first result
        // is granted.
        if (requestCode == RequestCodes.LOCATION_PERMISSION.ordinal) {
            if ((grantResults.size > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                geofencingManager.loadGeofenceList()
            }
        }
    }

    /**
     * A saved theme id of 0 means no theme has been chosen yet: the first theme from the server is
     * saved and shown as an image. Otherwise, a URL ending in ".mp4" plays on a loop in the video
     * view. Any other URL is loaded as an image over the gradient placeholder, with the video
     * container hidden.
     */
    fun setTheme() {
        val selectViewNo = SharedPrefUtil.getInt(this, "setting_theme_id", 0)
        var backgroundPath = SharedPrefUtil.getString(this, "setting_theme_url", "")

        // If the saved URL is the same non-empty one already shown, the video only needs resuming,
        // for example when onResume() runs after another screen closes.
        if(backgroundPath == currentThemeURL && currentThemeURL.length > 0) {
            this.vv_theme.start()
            return
        }

        if(selectViewNo == 0) {
            val call = RetroClient.create().Themes()
            RetroClient.call(this, call) { success, themes ->
                if (success) {
                    val item = themes!![0]

                    SharedPrefUtil.put(this, "setting_theme_id", item.id)
                    SharedPrefUtil.put(this, "setting_theme_url", item.url)
                    SharedPrefUtil.put(this, "setting_theme_title", item.title)

                    backgroundPath = item.url
                    this.rl_theme.visibility = View.GONE
                    Picasso.with(this).load(backgroundPath).placeholder(R.drawable.back_gradient_main).into(findViewById<ImageView>(R.id.iv_theme))
                } else {
                    networkError()
                }
            }
        } else {
            currentThemeURL = backgroundPath!!

            if (backgroundPath!!.endsWith(".mp4")) {
                this.rl_theme.visibility = View.VISIBLE
                val uriString: Uri = Uri.parse(backgroundPath)
                this.vv_theme.setVideoURI(uriString)
                this.vv_theme.start()

                this.vv_theme.setOnCompletionListener {
                    // 반복 재생 설정
                    it.start()
                }

                this.vv_theme.setOnErrorListener { mediaPlayer, what, extra ->
                    //true를 반환하면 에러에 대한 알림 메세지를 표시하지 않습니다.
                    true
                }
            } else {
                this.rl_theme.visibility = View.GONE
                Picasso.with(this).load(backgroundPath).placeholder(R.drawable.back_gradient_main).into(findViewById<ImageView>(R.id.iv_theme))
            }
        }
    }

    /**
     * Clears the count locally without waiting for the server reply, so the next 5-second check
     * does not start a second ceremony for the same hearts. The call's result is ignored.
     */
    fun resetAccumulateHeart() {
        val call = RetroClient.create().ResetAccumulateHearts()
        RetroClient.call(this, call) { _, _ -> }
        accumulateLikes = 0
    }

    /**
     * Shows likes minus accumulateLikes, so hearts still waiting for a ceremony are left out of
     * the total; for example, 120 likes with 5 accumulated shows 115. It also caches id, nickname
     * and privacy in preferences and hands accumulateLikes to the rotation loop.
     */
    fun load() {
        val call = RetroClient.create().MemberInfo()
        RetroClient.call(this, call) { success, response ->
            if (success) {
                setLike(response!!.likes - response.accumulateLikes)
                this.tv_accumulate_likes.text = "0"
                val spantext = SpannableString("Heart ID : " + response.id)
                spantext.setSpan(UnderlineSpan(), 0, spantext.length, 0)
                this.tv_id.text = spantext
                SharedPrefUtil.put(this, "id", response.id.toString())
                SharedPrefUtil.put(this, "nickname", response.nickname)
                SharedPrefUtil.put(this, "privacy", response.privacy)
                accumulateLikes = response.accumulateLikes
            } else {
                networkError()
            }
        }
    }

    /**
     * Each call updates the stored count and short text, replays a 1-second scale-up from 1.0 and
     * installs a new touch listener with its own isUp flag.
     */
    fun setLike(like_count: Long) {
        if (like_count == 0L) {
            this.cl_heart.background = getDrawable(R.drawable.icon_heart_title)
        } else {
            this.cl_heart.background = getDrawable(R.drawable.icon_heart_title)
        }

        this.like_count = like_count


        // Counts of 1000 and up are cut to one decimal, rounded down: 1234 becomes 12.34, then 12,
        // then 1.2, shown as "1.2K". 1000 gives "1.0K", which becomes "1K" once ".0" is removed
        // below.
        this.tv_likes.text = if (like_count >= 1000000000000L) {
            (Math.floor(like_count.toFloat() / 100000000000.0) / 10).toFloat().toString() + "T"
        } else if (like_count >= 1000000000) {
            (Math.floor(like_count.toFloat() / 100000000.0)/10).toFloat().toString() + "B"
        } else if (like_count >= 1000000) {
            (Math.floor(like_count.toFloat() / 100000.0)/10).toFloat().toString() + "M"
        } else if (like_count >= 1000) {
            (Math.floor(like_count.toFloat() / 100.0)/10).toFloat().toString() + "K"
        } else {
            NumberFormat.getInstance().format(like_count)
        }
        this.tv_likes.text = this.tv_likes.text.toString().replace(".0", "")

        orin_size = 1.0f
        // For "1.2K" (4 characters) the badge grows to 1.28. The pivot 50, 30 is in pixels from
        // the view's top-left corner, and fillAfter keeps the scale after the animation ends.
        orin_size += (this.tv_likes.text.length * 0.07f)
        val mRotateAnimation = ScaleAnimation(1.0f, orin_size, 1.0f, orin_size, 50.0f, 30.0f)
        mRotateAnimation.fillAfter = true
        mRotateAnimation.duration = 1000
        this.cl_heart.startAnimation(mRotateAnimation)

        var isUp = false

        // Returning true consumes the whole gesture, so ACTION_UP also arrives here.
        this.v_heart_touch.setOnTouchListener { _, event ->
            //눌렀을 때
            if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                isUp = false
                // The full count uses thousands separators and is padded on both sides toward 12
                // characters. For example, 1234 becomes "1,234"; the gap is (12 - 5) / 2 = 3, so
                // the text is 11 characters long and the scale is 1.77.
                val dec = DecimalFormat("#,###")
                var text = dec.format(this.like_count)
                if (text.length < 12) {
                    val gap = (12 - text.length) / 2

                    var bottom = ""
                    if (gap > 0) {
                        for (i in 0 until gap) {
                            bottom += " "
                        }
                    }
                    text = bottom + text + bottom
                }
                change_size = 1.0f
                change_size += (text.length * 0.07f)
                val mRotateAnimation = ScaleAnimation(
                    orin_size,
                    change_size,
                    orin_size,
                    change_size,
                    50.0f,
                    30.0f
                )
                mRotateAnimation.fillAfter = true
                mRotateAnimation.duration = 150
                this.cl_heart.startAnimation(mRotateAnimation)

                // The full text appears only after the 150 ms grow animation, and only if the
                // finger is still down, which isUp tracks.
                timer.schedule(object : TimerTask() {
                    override fun run() {
                        this@MainActivity.runOnUiThread {
                            // 아직 누르고 있으면 전체 하트 수를 보여준다.
                            if (!isUp) {
                                this@MainActivity.tv_likes.text = text
                            }
                        }
                    }
                }, 150L)

            }

            //놨을 때
            if (event.actionMasked == MotionEvent.ACTION_UP) {
                isUp = true

                // setLike() restores the short text and starts its own scale animation, which the
                // shrink animation started right after replaces.
                setLike(this.like_count)

                val mRotateAnimation = ScaleAnimation(
                    change_size,
                    orin_size,
                    change_size,
                    orin_size,
                    50.0f,
                    30.0f
                )
                mRotateAnimation.fillAfter = true
                mRotateAnimation.duration = 150
                this.cl_heart.startAnimation(mRotateAnimation)
            }

            true
        }
    }

    private fun playSound() {
        val mAudioManager = this.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Sound plays only in normal ringer mode, and each player releases itself when playback
        // completes.
        if (mAudioManager.ringerMode == AudioManager.RINGER_MODE_NORMAL) {
            val mediaPlayer = MediaPlayer.create(this, R.raw.sound_heart_multi)
            mediaPlayer.setOnCompletionListener { it.release() }
            mediaPlayer.start()
        }
    }
}
