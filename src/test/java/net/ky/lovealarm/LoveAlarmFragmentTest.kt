/*
 * Tests for the radar of the older views.MainActivity, its loveAlarmFragment, opened through
 * V1Host with a session token and an optional intent. saveDwell stores a member's saved heart
 * count and last event time under keys suffixed with the member id. An intent with action
 * "reserve_heart_discovery" acts as a heart pushed to the device. Each radar test then checks the
 * count text, the ripple, scanning and empty views, and the preferences written back. Further
 * tests run HeartCaculator from two threads, check that every heart sound player ends, and map
 * each theme id to a background.
 */
package net.ky.lovealarm

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.VideoView
import net.ky.lovealarm.AppHost.app
import net.ky.lovealarm.util.DateUtil
import net.ky.lovealarm.util.sharedpreference.SharedPrefUtil
import net.ky.lovealarm.views.MainActivity
import net.ky.lovealarm.views.lovealarm.HeartCaculator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.threeten.bp.ZonedDateTime
import java.time.Duration
import kotlin.concurrent.thread

/** The older version's love alarm radar (views.lovealarm.LoveAlarmFragment in views.MainActivity): hearts and theme background. */
@RunWith(RobolectricTestRunner::class)
class LoveAlarmFragmentTest {
    private lateinit var me: Backend.Member
    /**
     * Created fresh in setUp and closed in tearDown after every test.
     */
    private lateinit var host: V1Host

    @Before
    fun setUp() {
        // This must be set before the host opens so that every player the radar creates can
        // prepare its source.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo() } // the device plays the heart sounds
        host = V1Host()
        Backend.start()
        me = Backend.signIn("me")
    }

    @After
    fun tearDown() = host.close()

    /**
     * Views are looked up in the fragment's own view; the !! fails the test if the fragment is not
     * attached yet.
     */
    private fun MainActivity.radar(id: Int) = loveAlarmFragment!!.requireView().findViewById<View>(id)

    private fun MainActivity.count() = (radar(R.id.heart_count) as TextView).text.toString()

    /**
     * minutesAgo moves the last event time back from now. For example, 6 puts it past the
     * five-minute limit the next test relies on, and 1 keeps it inside.
     */
    private fun saveDwell(hearts: Int, minutesAgo: Long) {
        SharedPrefUtil.put(app, "dwell_saved_heart${me.id}", hearts)
        SharedPrefUtil.put(app, "dwell_last_event_time${me.id}", DateUtil.toTimeStamp(ZonedDateTime.now().minusMinutes(minutesAgo)))
    }

    @Test
    fun savedDwellHeartsAndAHeartPushedMeanwhileAreCountedWithARipple() {
        // Two saved hearts from one minute ago plus the pushed heart give 3. The pending_hearts
        // count drops to 0, and the new total of 3 is saved for the member.
        saveDwell(2, minutesAgo = 1)
        val home = host.open(me.token, Intent().putExtra("action", "reserve_heart_discovery")).get()
        AppHost.waitUntil { home.count() == "3" }
        assertEquals(View.VISIBLE, home.radar(R.id.heart_ripple).visibility)
        assertEquals(View.GONE, home.radar(R.id.heart_scanning).visibility)
        assertEquals(View.GONE, home.radar(R.id.heart_empty).visibility)
        assertEquals(0, SharedPrefUtil.getInt(app, "pending_hearts", -1))
        assertEquals(3, SharedPrefUtil.getInt(app, "dwell_saved_heart${me.id}", -1))
    }

    @Test
    fun afterFiveQuietMinutesTheHeartsAreGoneTheRadarScansAndAPushedHeartCountsFromZero() {
        // Six minutes exceed the five quiet minutes, so the 3 saved hearts are dropped to 0 and
        // the radar shows scanning and empty.
        saveDwell(3, minutesAgo = 6)
        val controller = host.open(me.token)
        val home = controller.get()
        AppHost.waitUntil { SharedPrefUtil.getInt(app, "dwell_saved_heart${me.id}", -1) == 0 }
        assertEquals("0", home.count())
        assertEquals(View.VISIBLE, home.radar(R.id.heart_scanning).visibility)
        assertEquals(View.VISIBLE, home.radar(R.id.heart_empty).visibility)

        // newIntent delivers the push to the running activity. The count then starts from the 0
        // left above, giving "1" with a ripple, and 1 is saved.
        controller.newIntent(Intent(app, MainActivity::class.java).putExtra("action", "reserve_heart_discovery"))
        AppHost.waitUntil { home.count() == "1" && home.radar(R.id.heart_ripple).visibility == View.VISIBLE }
        assertEquals(1, SharedPrefUtil.getInt(app, "dwell_saved_heart${me.id}", -1))
    }

    @Test
    fun theHeartSoundIsReleasedWhenItEnds() {
        val sounds = ArrayList<ShadowMediaPlayer>()
        // Collects every ShadowMediaPlayer created from here on, so no sound the radar starts is
        // missed.
        ShadowMediaPlayer.setCreateListener { _, sound -> sounds += sound }
        host.open(me.token, Intent().putExtra("action", "reserve_heart_discovery"))
        AppHost.waitUntil { sounds.isNotEmpty() }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)) // the sound plays to its end
        // Reducing all states to their distinct values must leave only END, which means every
        // player created was released.
        assertEquals(listOf(ShadowMediaPlayer.State.END), sounds.map { it.state }.distinct())
    }

    @Test
    fun heartsMoveWhileNewOnesArriveAndAreCleared() {
        val hearts = HeartCaculator()
        val end = System.currentTimeMillis() + 500
        var failure: Throwable? = null
        // The mover calls update() nonstop for 500 ms. Any throwable, such as a concurrent
        // modification from the other thread, is kept in failure and not lost inside the thread.
        val mover = thread { try { while (System.currentTimeMillis() < end) hearts.update() } catch (e: Throwable) { failure = e } }
        // Meanwhile the test thread adds hearts until there are 30 and then clears the list, so
        // update() meets both growth and clearing.
        while (System.currentTimeMillis() < end) if (hearts.heartList.size < 30) hearts.addHeart() else hearts.clear()
        mover.join()
        assertEquals(null, failure)
    }

    @Test
    fun theThemeIdChoosesTheRadarBackground() {
        val controller = host.open(me.token)
        val home = controller.get()
        val images = listOf(R.raw.lovealarm_bg02, R.raw.lovealarm_bg03, R.raw.lovealarm_bg04, R.raw.lovealarm_bg05,
            R.raw.lovealarm_bg06, R.raw.lovealarm_bg07, R.raw.lovealarm_bg08)
        // Theme 0 shows the gradient and theme 1 the bg01 video. Themes 2 to 8 show images[theme -
        // 2]; for example, theme 5 gives index 3, which is lovealarm_bg05.
        for (theme in 0..8) {
            SharedPrefUtil.put(app, "setting_theme_id", theme)
            // Changing the preference alone is not asserted on. The screen is taken through pause,
            // stop, restart and resume before the background is checked.
            controller.pause().stop().restart().resume() // back to the app
            val video = home.radar(R.id.alternative_background) as VideoView
            val image = home.radar(R.id.background) as ImageView
            assertEquals("theme $theme", if (theme == 0) View.VISIBLE else View.GONE, home.radar(R.id.background_gradient).visibility)
            assertEquals(if (theme == 1) View.VISIBLE else View.GONE, video.visibility)
            assertEquals(if (theme >= 2) View.VISIBLE else View.GONE, image.visibility)
            if (theme == 1) assertEquals("android.resource://${app.packageName}/${R.raw.lovealarm_bg01}", shadowOf(video).videoURIString)
            if (theme >= 2) assertEquals(images[theme - 2], shadowOf(image.drawable).createdFromResId)
        }
    }
}
