/*
 * Robolectric tests for the home screen, activity.main.MainActivity, run against Backend. Each
 * test gets a fresh signed-in member in setUp and sets up server or preference state first, such
 * as alarms sent, the accumulated count reset, a chosen theme or a deep-link badge key. Only then
 * does it start the screen through AppHost. The screen fills itself from replies that arrive
 * later, so checks on server-driven content first poll with AppHost.waitUntil. They then read
 * views, the clipboard, SharedPrefUtil keys or Backend.info to see what the home showed or wrote
 * back.
 */
package net.ky.lovealarm

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import net.ky.lovealarm.AppHost.app
import net.ky.lovealarm.activity.main.MainActivity
import net.ky.lovealarm.util.sharedpreference.SharedPrefUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowMediaPlayer

/** The program's home screen (activity.main.MainActivity). */
@RunWith(RobolectricTestRunner::class)
class HomeTest {
    /**
     * Replaced in setUp before every test, so alarms and hearts sent in one test never reach
     * another test's member.
     */
    private lateinit var me: Backend.Member

    @Before
    fun setUp() {
        me = Backend.startSignedIn()
    }

    @Test
    fun showsTheMemberCopiesTheHeartIdAndStoresTheFirstTheme() {
        // The members fan0, fan1 and fan2 each send one alarm, so likes reach 3. The reset call
        // then clears the accumulated count, which the next test shows is what starts the heart
        // ceremony, so this test sees only the plain counts.
        repeat(3) { Backend.sendAlarm(Backend.signIn("fan$it"), me) }
        Backend.call("POST", "/api/v2/members/reset/accumulate-hearts", me.token)
        val home = AppHost.start(MainActivity::class.java)
        val heartId = "Heart ID : ${me.id}"
        // The id text appears only once the member info has arrived, so the likes count is read
        // after this wait and not before.
        AppHost.waitUntil { home.findViewById<TextView>(R.id.tv_id).text.toString() == heartId }
        assertEquals("3", home.findViewById<TextView>(R.id.tv_likes).text.toString())

        home.findViewById<View>(R.id.ll_id).performClick()
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The clipboard holds the whole label "Heart ID : <id>", not the bare id.
        assertEquals(heartId, clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.fl_heart_copy).visibility)

        // The home stores the first entry of the themes list. Storing happens after the reply, so
        // the id is polled and the url and title are compared afterwards.
        val theme = Backend.call("GET", "/api/v2/app/themes").asJsonArray[0].asJsonObject
        AppHost.waitUntil { SharedPrefUtil.getInt(app, "setting_theme_id", 0) == theme["id"].asInt }
        assertEquals(theme["url"].asString, SharedPrefUtil.getString(app, "setting_theme_url", ""))
        assertEquals(theme["title"].asString, SharedPrefUtil.getString(app, "setting_theme_title", ""))
    }

    @Test
    fun newHeartsGetTheirCeremonyAndAreResetOnTheServer() {
        repeat(2) { Backend.sendAlarm(Backend.signIn("fan$it"), me) }
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo() } // the device plays the heart sound
        val home = AppHost.start(MainActivity::class.java)
        // The wait allows 15 seconds, longer than the default, because the ceremony shows only
        // after the screen has loaded and turned.
        AppHost.waitUntil(15000) { home.findViewById<View>(R.id.fl_heart_ceremony).visibility == View.VISIBLE }
        assertEquals("2", home.findViewById<TextView>(R.id.tv_accumulate_likes).text.toString())
        // After the ceremony the server's accumulateLikes falls back to 0 while likes keeps the 2
        // alarms, so the reset clears only the accumulated count.
        AppHost.waitUntil { Backend.info(me.token)["accumulateLikes"].asLong == 0L }
        assertEquals(2L, Backend.info(me.token)["likes"].asLong)
        assertEquals(0L, home.accumulateLikes) // the next turn does not hold the ceremony again

        // Calling ceremonyStart directly with 50 and 2 must add exactly one child view to
        // fl_heart_addviews.
        home.ceremonyStart(50L, 2L)
        assertEquals(1, home.findViewById<ViewGroup>(R.id.fl_heart_addviews).childCount)
    }

    @Test
    fun theHeartStopsTurningOnceTheHomeIsDestroyed() {
        AppHost.startProviders()
        val home = Robolectric.buildActivity(MainActivity::class.java).setup()
        val turning = home.get().findViewById<View>(R.id.fl_heart_normal)
        home.destroy()
        turning.visibility = View.GONE // each turn shows it again
        // 5.5 seconds of real time pass, and then idle runs whatever was posted meanwhile. A turn
        // still scheduled after destroy would set the view back to VISIBLE.
        Thread.sleep(5500)
        AppHost.idle()
        assertEquals(View.GONE, turning.visibility)
    }

    @Test
    fun theChosenThemeColoursTheStatusBar() {
        // Theme id 1, saved with a url, must give the status bar the black alternative-theme
        // colour as soon as the screen starts.
        SharedPrefUtil.put(app, "setting_theme_id", 1)
        SharedPrefUtil.put(app, "setting_theme_url", "https://cdn.lovealarm.example/themes/02-night-sky.png")
        val home = AppHost.start(MainActivity::class.java)
        assertEquals(app.getColor(R.color.color_main_background_alternative_theme_black), home.window.statusBarColor)
    }

    @Test
    fun heartCountsAreShortenedToKMB() {
        val home = AppHost.start(MainActivity::class.java)
        val likes = home.findViewById<TextView>(R.id.tv_likes)
        // Worked cases: 1234 becomes "1.2K" with one decimal, 100000 becomes "100K" with no ".0",
        // and 2500000000 needs a Long and becomes "2.5B".
        mapOf(999L to "999", 1234L to "1.2K", 100_000L to "100K", 1_000_000L to "1M", 2_500_000_000L to "2.5B").forEach { (count, text) ->
            home.setLike(count)
            assertEquals(text, likes.text.toString())
        }
    }

    @Test
    fun deepLinkBadgeKeyIsGrantedAndCleared() {
        // The key is stored as a pending deep-link action. The home grants the badge on the server
        // and then empties the preference, which the next line polls for.
        SharedPrefUtil.put(app, "deep_link_action_badgekey", BADGE_KEY)
        AppHost.start(MainActivity::class.java)
        AppHost.waitUntil { SharedPrefUtil.getString(app, "deep_link_action_badgekey", "") == "" }
        // The badges reply comes in groups, each holding a "badges" array, so the groups are
        // flattened before the title is looked up.
        val badges = Backend.call("GET", "/api/v2/members/badges", me.token).asJsonArray
            .flatMap { it.asJsonObject["badges"].asJsonArray }.map { it.asJsonObject }
        // single() also requires the title to appear exactly once across all groups.
        assertTrue(badges.single { it["title"].asString == BADGE_TITLE }["active"].asBoolean)
    }

    companion object {
        const val BADGE_KEY = "winter_festival_2026"
        const val BADGE_TITLE = "Winter festival 2026"
    }
}
