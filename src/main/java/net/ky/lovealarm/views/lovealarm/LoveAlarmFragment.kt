/*
 * Shows a heart count and animates it as hearts arrive. Totals come in through two HeartEventBus
 * streams and are kept per login in SharedPreferences. A rise in the count plays a sound, swaps
 * the rotating scanning image for a Lottie ripple, and feeds hearts one at a time into a
 * HeartCaculator that the heart board draws. Bus subscriptions are opened in onStart and disposed
 * in onStop, while the calculator's update ticker starts on the first rise and lasts until
 * onDestroy. A stored count older than five minutes since the last event is treated as zero, and
 * AlternativeTheme's id picks a video, gradient or image background.
 */
package net.ky.lovealarm.views.lovealarm

import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import com.airbnb.lottie.LottieDrawable
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import net.ky.lovealarm.R
import net.ky.lovealarm.baseui.BaseFragment
import net.ky.lovealarm.databinding.FragmentLovealarmBinding
import net.ky.lovealarm.libraries.eventbus.HeartEventBus
import net.ky.lovealarm.util.AlternativeTheme
import net.ky.lovealarm.util.DateUtil
import net.ky.lovealarm.util.UIUtil
import net.ky.lovealarm.util.sharedpreference.SharedPrefUtil
import net.ky.lovealarm.views.FragmentsListener
import net.ky.lovealarm.views.MainActivity
import net.ky.lovealarm.views.MainApplication
import org.threeten.bp.ZonedDateTime
import org.threeten.bp.temporal.ChronoUnit

class LoveAlarmFragment : BaseFragment<FragmentLovealarmBinding>() {
    var listener: FragmentsListener? = null
    /**
     * Starts true, so heartAnimation(true) does nothing until heartAnimation(false) has been
     * called first.
     */
    var lastHeartStartState: Boolean = true
    /**
     * Appended to every dwell preference key so counts and timestamps are kept per login; it is
     * only assigned in updateHeartFromSharedPerf.
     */
    private var loginKey = ""

    override val layoutId: Int = R.layout.fragment_lovealarm

    /**
     * Expiry threshold in whole minutes, compared with a strict greater-than in
     * isTimeOverLastExit.
     */
    private val TIME_OVER_MINUTES = 5

    private val heartCaculator = HeartCaculator()
    private lateinit var heartEventSubscriber: Disposable
    private lateinit var localHeartEventSubscriber: Disposable
    /**
     * Null means the update ticker has not been started; startHeartCalculate checks this so at
     * most one ticker runs.
     */
    private var heartCalucatorSubscriber: Disposable? = null
    /**
     * The count currently displayed; updateHeart subtracts it from an incoming total to know how
     * many new hearts to animate.
     */
    private var viewSavedHeart = 0

    private lateinit var audioManager: AudioManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        audioManager = context!!.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    }

    private fun setHeartCountText(count: Int, debugInfo: Int) {
        // debugInfo tags the caller: 0 from view creation, 1 from updateLocalHeart, 2 from an
        // increase, 3 from a reset.
        Log.d("lovealarmpush", "setHeartCountText[$debugInfo] = from '${binding.heartCount.text}' to '$count'")
        binding.heartCount.text = count.toString()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.menu.setOnClickListener {
            listener?.openMenu()
        }

        binding.shareLink.setOnClickListener {
            listener?.openShareLink()
        }

        // viewSavedHeart lives on the fragment instance, so a recreated view shows the last
        // displayed count again.
        setHeartCountText(viewSavedHeart, 0)

        // Loads the single ripple so the Lottie view has an animation before any heart arrives;
        // the second argument is Lottie's cache key.
        binding.heartRipple.setAnimationFromJson(
            getJsonStringFromRaw(R.raw.ripple_single),
            "ripple_02"
        )

        // The board draws from the same calculator that addHeartIntervally adds to and the ticker
        // updates.
        binding.heartBoard.setHeartCaculator(heartCaculator)

        applyAlternativeTheme(view)
        (activity as MainActivity).updateMenuNewIcon()
    }

    private fun applyAlternativeTheme(view: View) {
        val newThemeId = AlternativeTheme.themeId(activity!!)
        // Theme 1 plays the video background, theme 0 shows the gradient, and any other id shows a
        // numbered image.
        if (newThemeId == 1) {
            binding.alternativeBackground.setVideoURI(
                Uri.parse(
                    "android.resource://" + context!!.packageName + "/" + R.raw.lovealarm_bg01
                )
            )
            binding.alternativeBackground.start()
            binding.alternativeBackground.setOnPreparedListener { }
            binding.alternativeBackground.visibility = View.VISIBLE
            binding.backgroundGradient.visibility = View.GONE
            binding.background.visibility = View.GONE
        } else {
            binding.alternativeBackground.stopPlayback()
            binding.alternativeBackground.visibility = View.GONE
            if (newThemeId == 0) {
                binding.backgroundGradient.visibility = View.VISIBLE
                binding.background.visibility = View.GONE
            } else {
                binding.backgroundGradient.visibility = View.GONE
                binding.background.visibility = View.VISIBLE
                // The id is zero-padded to two digits, e.g. 3 gives "lovealarm_bg03" and 12 gives
                // "lovealarm_bg12", then resolved by name among raw resources at runtime.
                val bg = "lovealarm_bg" + newThemeId.toString().padStart(2, '0')
                binding.background.setImageResource(
                    resources.getIdentifier(
                        bg,
                        "raw",
                        context!!.packageName
                    )
                )
            }
        }

        // onStart also calls this, so the theme is reapplied each time the fragment becomes
        // visible.
        updateScanningImage(view, newThemeId)

        val window = (activity as MainActivity).window
        AlternativeTheme.updateStatusBarColor(activity as MainActivity, window, resources)
    }

    private fun updateScanningImage(view: View, themeId: Int) {
        val imageId: Int = if (themeId == 1) {
            R.drawable.scanning2
        } else {
            R.drawable.scanning
        }
        // The theme-aware getDrawable overload exists from API 21; older devices use the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            binding.heartScanning.setImageDrawable(
                view.resources.getDrawable(
                    imageId,
                    requireContext().theme
                )
            )
        } else {
            binding.heartScanning.setImageDrawable(view.resources.getDrawable(imageId))
        }
    }

    private fun startHeartCalculate() {
        if (heartCalucatorSubscriber == null) {
            // First tick after 1 s, then every 55 ms, so about 18 update calls per second,
            // delivered on the computation scheduler rather than the main thread.
            heartCalucatorSubscriber =
                Observable.interval(
                    1000,
                    55,
                    TimeUnit.MILLISECONDS
                ).observeOn(Schedulers.computation())
                    .subscribe { heartCaculator.update() }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Nothing has arrived yet, so the view starts in the rotating scanning state.
        animateScanning()
    }

    /**
     * Example: a saved count of 4 whose last event was 7 minutes ago is zeroed, updateHeart(0)
     * resets the view, and any pending hearts are then forwarded.
     */
    fun updateHeartFromSharedPerf() {
        loginKey = MainApplication.instance.loginKey
        if (isTimeOverLastExit()) {
            SharedPrefUtil.put(
                context!!,
                "dwell_saved_heart" + loginKey,
                0
            )
        }
        val savedHeart =
            SharedPrefUtil.getInt(context!!, "dwell_saved_heart" + loginKey, 0)
        (updateHeart(savedHeart, 0))
        processPendingHearts()
    }

    fun updateLocalHeart(count: Int) {
        // An expired window discards the stored count, so new hearts start counting from zero.
        var savedHeart = if (isTimeOverLastExit()) {
            0
        } else {
            SharedPrefUtil.getInt(
                context!!,
                "dwell_saved_heart" + loginKey,
                0
            )
        }
        Log.d("lovealarmpush", "updateLocalHeart: loginKey=$loginKey savedHeart=$savedHeart (before add), add count=$count")

        // Example: a stored 2 plus count 3 writes 5, and the timestamp is refreshed so the
        // five-minute window now runs from this event.
        savedHeart += count
        SharedPrefUtil.put(
            context!!,
            "dwell_saved_heart" + loginKey,
            savedHeart
        )
        SharedPrefUtil.put(
            context!!,
            "dwell_last_event_time" + loginKey,
            DateUtil.toTimeStamp(ZonedDateTime.now())
        )
        // Publishes the new total on the bus; the text is set directly, but viewSavedHeart is left
        // unchanged, so a later updateHeart with this total still sees a rise.
        HeartEventBus.setHeart(savedHeart)
        setHeartCountText(savedHeart, 1)
    }

    private fun isTimeOverLastExit(): Boolean {
        val lastEventTimeString = SharedPrefUtil.getString(
            context!!,
            "dwell_last_event_time" + loginKey,
            ""
        )!!
        // No stored timestamp counts as expired.
        if (lastEventTimeString == "") {
            return true
        }
        val lastEventTime = DateUtil.parseZonedDateTime(lastEventTimeString)

        // between() truncates to whole minutes, so 5 min 59 s gives 5 and is not over, while 6
        // minutes is.
        return ChronoUnit.MINUTES.between(lastEventTime, ZonedDateTime.now()) > TIME_OVER_MINUTES
    }

    override fun onStart() {
        super.onStart()

        receiveHeart()
        applyAlternativeTheme(view!!)
    }

    private fun receiveHeart() {
        // Both lateinit subscriptions are reassigned on every onStart and disposed in onStop;
        // updates are delivered on the main thread, where views are touched.
        heartEventSubscriber =
            HeartEventBus.heart
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    updateHeart(it, 1)
                }
        localHeartEventSubscriber =
            HeartEventBus.localHeart
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    updateLocalHeart(it)
                }
    }

    fun isLocalHeartEventSubscriberStarted(): Boolean {
        // Throws UninitializedPropertyAccessException if called before the first onStart, and
        // returns false after onStop.
        return !localHeartEventSubscriber.isDisposed
    }

    /**
     * The pending count is stored under a key without loginKey. It is zeroed before being
     * forwarded, so the same hearts are not sent twice, and while subscribed the localHeart stream
     * passes them to updateLocalHeart.
     */
    fun processPendingHearts() {
        val pendingHeart = SharedPrefUtil.getInt(
            context!!,
            "pending_hearts",
            0
        )
        if (pendingHeart > 0) {
            Log.d("lovealarmpush", "process pending hearts: $pendingHeart")
            SharedPrefUtil.put(
                context!!,
                "pending_hearts",
                0
            )
            HeartEventBus.setLocalHeart(pendingHeart)
        }
    }

    private fun updateHeart(savedHeart: Int, debugInfo: Int) {
        Log.d("lovealarmpush", "updateHeart: savedHeart=$savedHeart, debugInfo:$debugInfo")
        // Only a rise animates, and only while attached. Example: showing 3 and receiving 5 gives
        // addCount 2. A lower but positive total is ignored.
        if (savedHeart > viewSavedHeart && isAdded) {
            val addCount = savedHeart - viewSavedHeart
            viewSavedHeart = savedHeart
            setHeartCountText(viewSavedHeart, 2)

            playSound()
            setRippleAnimation()
            addHeartIntervally(addCount)
            animateRipple(addCount)
            startHeartCalculate()
        } else if (savedHeart <= 0) {
            viewSavedHeart = 0
            setHeartCountText(0, 3)
            heartCaculator.clear()
            animateScanning()
        }
    }

    private fun playSound() {
        if (audioManager.ringerMode == AudioManager.RINGER_MODE_NORMAL) {
            // This runs before the new hearts are added, so an empty calculator gets the single
            // sound and a non-empty one the multi sound; nothing plays unless the ringer is in
            // normal mode.
            if (heartCaculator.heartList.isEmpty()) {
                val mediaPlayer = MediaPlayer.create(
                    context!!,
                    R.raw.sound_heart_single
                )
                mediaPlayer.setOnCompletionListener { it.release() }
                mediaPlayer.start()
            } else {
                val mediaPlayer = MediaPlayer.create(
                    context!!,
                    R.raw.sound_heart_multi
                )
                mediaPlayer.setOnCompletionListener { it.release() }
                mediaPlayer.start()
            }
        }
    }

    private fun setRippleAnimation() {
        // Fewer than 8 hearts uses the 235 dp single ripple; 8 or more uses the 329 dp multi
        // ripple.
        if (heartCaculator.heartList.size < 8) {
            // single
            val params = binding.heartRipple.layoutParams
            params.width = UIUtil.dp2px(235f)
            params.height = params.width
            binding.heartRipple.setAnimationFromJson(
                getJsonStringFromRaw(R.raw.ripple_single),
                "ripple_single"
            )
        } else {
            // multi
            val params = binding.heartRipple.layoutParams
            params.width = UIUtil.dp2px(329f)
            params.height = params.width
            binding.heartRipple.setAnimationFromJson(
                getJsonStringFromRaw(R.raw.ripple_multi),
                "ripple_multi"
            )
        }
    }

    private fun addHeartIntervally(count: Int) {
        // Emits count values, the first after 200 ms and then one per second, e.g. addCount 3 adds
        // hearts at 0.2, 1.2 and 2.2 s on the main thread.
        Observable.intervalRange(
            0,
            count.toLong(),
            200,
            1000,
            TimeUnit.MILLISECONDS
        ).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                heartCaculator.addHeart()
            }
    }

    override fun onStop() {
        super.onStop()

        // onStart always runs before onStop, so both subscriptions are initialized here.
        heartEventSubscriber.dispose()
        localHeartEventSubscriber.dispose()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        listener = (context as? MainActivity)?.fragmentListener
    }

    override fun onDetach() {
        super.onDetach()

        listener = null
    }

    override fun onDestroy() {
        // The ticker is disposed only here, so it keeps running across stop and start.
        heartCalucatorSubscriber?.dispose()

        super.onDestroy()
    }

    private fun animateScanning() {
        binding.heartRipple.visibility = View.GONE
        // A repeat count of 0 ends the ripple's infinite looping.
        binding.heartRipple.repeatCount = 0

        // The empty placeholder appears only when the calculator holds no hearts.
        binding.heartEmpty.visibility = if (heartCaculator.heartList.size == 0) View.VISIBLE else View.GONE

        // Rotating from 360 to 0 degrees around the image centre turns it counterclockwise, one
        // full turn every 5 s with the linear interpolator.
        val rotateAnimation = RotateAnimation(
            360f, 0f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        )
        rotateAnimation.duration = 5000
        rotateAnimation.repeatCount = Animation.INFINITE
        rotateAnimation.interpolator = LinearInterpolator()

        binding.heartScanning.visibility = View.VISIBLE
        binding.heartScanning.startAnimation(rotateAnimation)
    }

    private fun animateRipple(addCount: Int) {
        binding.heartEmpty.visibility = View.GONE

        binding.heartScanning.clearAnimation()
        binding.heartScanning.visibility = View.GONE

        binding.heartRipple.visibility = View.VISIBLE
        binding.heartRipple.repeatCount = LottieDrawable.INFINITE
        binding.heartRipple.playAnimation()

        // The ripple lasts addCount plus 10 seconds, e.g. 3 new hearts give 13 s before returning
        // to scanning.
        Observable.timer(
            (addCount + 10).toLong(),
            TimeUnit.SECONDS
        ).subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                animateScanning()
            }
    }

    /**
     * Reads the whole raw resource as text; use() closes the reader afterwards.
     */
    fun getJsonStringFromRaw(rawResId: Int): String = resources.openRawResource(rawResId)
        .bufferedReader().use { it.readText() }

    fun heartAnimation(startState: Boolean) {
        // Acts only when the requested state differs from the last one applied.
        if (startState != lastHeartStartState) {
            lastHeartStartState = startState
            try {
                binding.heartBoard.isDrawing = startState
                binding.heartBoard.visibility = if (startState) View.VISIBLE else View.GONE
            } catch (e: UninitializedPropertyAccessException) {
                showToast("앱이 정상적으로 작동하지 않습니다.\n앱을 재실행하여 주시기 바랍니다.\n${e.message}")
            }
        }
    }

    /**
     * Turns on looping for the player once it is prepared; a null player is ignored.
     */
    object LoopingOnPrepared : MediaPlayer.OnPreparedListener {
        override fun onPrepared(player: MediaPlayer?) {
            player?.isLooping = true
        }

    }
}
