/*
 * Robolectric tests for the drawer-based MainActivity in the views package, run against the
 * backend test server. V1Host builds each MainActivity through an ActivityController after saving
 * a session and starting providers, and it records every controller so tearDown can pause, stop
 * and destroy each one. Tests drive the screen by passing push and deep-link extras in intents or
 * through newIntent and by clicking side-menu views. They then inspect the fragment in
 * content_view or the newest attached EventPopupDialogFragment. Server replies are awaited with
 * AppHost.waitUntil, while local clicks only need AppHost.idle.
 */
package net.ky.lovealarm

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import backend.BackendStub
import com.google.gson.JsonParser
import java.io.File
import net.ky.lovealarm.AppHost.app
import net.ky.lovealarm.activity.login.SplashActivity
import net.ky.lovealarm.util.sharedpreference.SharedPrefUtil
import net.ky.lovealarm.views.MainActivity
import net.ky.lovealarm.views.event.EventPopupDialogFragment
import net.ky.lovealarm.views.gift.GiftFragment
import net.ky.lovealarm.views.notice.NoticeFragment
import net.ky.lovealarm.views.profile.ProfileFragment
import net.ky.lovealarm.views.setting.SettingFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

/**
 * Runs views.MainActivity as a notification opens it, and stops it again after the test, as leaving the app does
 * (its LoveAlarmFragment then lets go of the heart event bus, which outlives a test).
 */
internal class V1Host {
    /**
     * Every controller opened, so close tears down each one even when a single test opens several
     * homes.
     */
    private val opened = ArrayList<ActivityController<MainActivity>>()

    init {
        SharedPrefUtil.put(app, "location_permission", true) // the location notice was read on an earlier run
    }

    /**
     * The token is saved before the activity is built, so MainActivity finds a session on create;
     * setup drives it through create, start and resume.
     */
    fun open(token: String, intent: Intent = Intent()): ActivityController<MainActivity> {
        AppHost.saveSession(token)
        AppHost.startProviders()
        return Robolectric.buildActivity(MainActivity::class.java, intent.setClass(app, MainActivity::class.java)).setup().also { opened += it }
    }

    /**
     * Pause, then stop, then destroy, in lifecycle order, for every home opened during the test.
     */
    fun close() = opened.forEach { it.pause().stop().destroy() }
}

/** The older version's drawer home (views.MainActivity): session, user and app info, force update, push and deep-link actions, side menu, event popups. */
@RunWith(RobolectricTestRunner::class)
class DrawerTest {
    private lateinit var me: Backend.Member
    private lateinit var host: V1Host

    @Before
    fun setUp() {
        // The host's constructor writes location_permission; Backend.start empties the server;
        // signIn here saves no session, because open saves whichever token it is given.
        host = V1Host()
        Backend.start()
        me = Backend.signIn("me")
    }

    @After
    fun tearDown() = host.close()

    /**
     * Uses me's token unless a test passes another to open the home as a different member.
     */
    private fun open(intent: Intent = Intent(), token: String = me.token) = host.open(token, intent).get()

    /**
     * The fragment currently in content_view, which the menu entries and push actions replace.
     */
    private fun MainActivity.shown() = supportFragmentManager.findFragmentById(R.id.content_view)

    /**
     * Newest event popup that is still attached; null once the set is dismissed or before any
     * popup appears.
     */
    private fun MainActivity.popup() = supportFragmentManager.fragments.filterIsInstance<EventPopupDialogFragment>().lastOrNull()?.takeIf { it.isAdded }

    private fun EventPopupDialogFragment.title() = requireView().findViewById<TextView>(R.id.title).text.toString()

    @Test
    fun withoutASessionAPushOpensSplashAndKeepsTheGiftAction() {
        // No session is saved here, so the home must finish at once, start SplashActivity and keep
        // the gift action stored for later.
        val home = AppHost.start(MainActivity::class.java, Intent().putExtra("action", "gift"))
        assertTrue(home.isFinishing)
        assertEquals(SplashActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertEquals("gift", SharedPrefUtil.getString(app, "action", ""))
    }

    @Test
    fun theMemberFillsTheMenuANewPushTokenIsSentAndASavedDeepLinkIsAppliedOnce() {
        // Sets the nickname on the server through the v1 member API, so the side menu has a known
        // name to show.
        Backend.call("POST", "/api/v1/member/info", me.token, """{"privacy":0,"nickname":"Mina"}""")
        // signIn sent an empty message token, so this stored "push-2" differs from the server's
        // and opening should send it.
        SharedPrefUtil.put(app, "push_token", "push-2")
        // A saved deep link that grants badge season1; it must be applied once, and then the
        // stored string is emptied.
        SharedPrefUtil.put(app, "deep_link_action_string", "https://www.site.example?mid=me@KAKAO&type=action&badgekey=season1")
        val home = open()
        AppHost.waitUntil { home.findViewById<TextView>(R.id.nick_name).text == "Mina" }
        AppHost.waitUntil { ShadowToast.getTextOfLatestToast() == "The badge 'Season 1' has been added to your profile." }
        assertEquals("", SharedPrefUtil.getString(app, "deep_link_action_string", "?"))
        // Both checks read the server: the new push token replaced the empty one, and the member
        // now owns season1.
        assertEquals("push-2", Backend.call("GET", "/api/v1/member/info", me.token).asJsonObject["messageToken"].asString)
        assertTrue(Backend.call("GET", "/api/v1/member/info", me.token).asJsonObject["badges"].asJsonArray
            .single { it.asJsonObject["badgeKey"].asString == "season1" }.asJsonObject["hasBadge"].asBoolean)
    }

    @Test
    fun aNewerRequiredVersionAsksToUpdateAndLeaves() {
        // Copies the stub's seed and raises the v1 app info's forceUpdateVersionCode, so the app
        // sees a required version newer than its own.
        val seed = JsonParser().parse(File("stubs/backend/seed.json").readText()).asJsonObject
        seed["appInfoV1"].asJsonObject.addProperty("forceUpdateVersionCode", 1011206)
        // The edited seed goes to a temporary file that is removed when the JVM exits.
        val file = File.createTempFile("seed", ".json").apply { writeText(seed.toString()); deleteOnExit() }
        try {
            // Restarting the stub on the edited seed and calling Backend.start forgets every
            // member, so "me" signs in again for a valid token.
            BackendStub.stop()
            BackendStub.start(file)
            Backend.start()
            val home = open(token = Backend.signIn("me").token)
            AppHost.waitUntil { AppHost.dialog() != null }
            val dialog = AppHost.dialog() as AlertDialog
            assertEquals(app.getString(R.string.update_dialog_message), dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
            // While the update dialog is up, no event popup is shown.
            assertEquals(null, home.popup())
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            AppHost.idle()
            // The positive button opens this package's store page, and the home finishes.
            assertEquals("market://details?id=${app.packageName}", shadowOf(app).nextStartedActivity.dataString)
            assertTrue(home.isFinishing)
        } finally {
            BackendStub.stop() // the next Backend.start() serves the usual seed again
        }
    }

    @Test
    fun pushActionsOpenNoticesProfileGiftsAndLinks() {
        // The controller is kept so later pushes can be delivered to the same running activity
        // through newIntent.
        val controller = host.open(me.token, Intent().putExtra("action", "notice"))
        val home = controller.get()
        AppHost.idle()
        assertTrue(home.shown() is NoticeFragment)
        // Each further action arrives as a new intent to the running home and swaps the fragment
        // that is shown.
        for ((action, screen) in listOf("profile" to ProfileFragment::class.java, "gift" to GiftFragment::class.java)) {
            controller.newIntent(Intent(app, MainActivity::class.java).putExtra("action", action))
            AppHost.idle()
            assertTrue(screen.isInstance(home.shown()))
        }
        // After being handled, no action remains stored for a later start.
        assertEquals("", SharedPrefUtil.getString(app, "action", "?"))
        // A url extra instead starts an outside ACTION_VIEW with that address, which is read
        // without idling first.
        controller.newIntent(Intent(app, MainActivity::class.java).putExtra("url", "https://www.lovealarm.example/events/winter-2026"))
        val browser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertEquals("https://www.lovealarm.example/events/winter-2026", browser.dataString)
    }

    @Test
    fun sideMenuEntriesOpenTheirScreensAndTheBannerShowsTheEventDetail() {
        val home = open()
        AppHost.waitUntil { home.popup() != null } // the app info is in
        val banner = home.findViewById<View>(R.id.event_banner)
        assertEquals(View.VISIBLE, banner.visibility)
        // Each side-menu entry replaces the content fragment; idle runs the queued work before the
        // check.
        mapOf(R.id.profile_layout to ProfileFragment::class.java, R.id.layout_notice to NoticeFragment::class.java,
            R.id.layout_gift to GiftFragment::class.java, R.id.layout_setting to SettingFragment::class.java).forEach { (entry, screen) ->
            home.findViewById<View>(entry).performClick()
            AppHost.idle()
            assertTrue(screen.isInstance(home.shown()))
        }
        // The banner opens the event popup directly at its detail layer, with the popup layer
        // hidden.
        banner.performClick()
        AppHost.idle()
        val detail = home.popup()!!.requireView()
        assertEquals(View.VISIBLE, detail.findViewById<View>(R.id.detail_layer).visibility)
        assertEquals(View.GONE, detail.findViewById<View>(R.id.popup_layer).visibility)
    }

    @Test
    fun eventPopupsGoOnToTheNextShowDetailAndAreNotShownAgainToTheMemberWhoAskedSo() {
        var home = open()
        AppHost.waitUntil { home.popup() != null }
        val popup = home.popup()!!
        assertEquals("Winter Love Alarm festival", popup.title())
        // Closing with do-not-show-again moves on to the second popup, "Invite a friend, get a
        // badge", inside the same dialog.
        popup.requireView().findViewById<View>(R.id.popup_layer_close).performClick() // do not show again
        assertEquals("Invite a friend, get a badge", popup.title())
        popup.requireView().findViewById<View>(R.id.detail).performClick()
        assertEquals(View.VISIBLE, popup.requireView().findViewById<View>(R.id.detail_layer).visibility)
        // Closing the detail layer of the last popup dismisses the dialog, so no popup remains
        // attached.
        popup.requireView().findViewById<View>(R.id.detail_layer_close).performClick()
        AppHost.idle()
        assertEquals(null, home.popup())

        // Reopened as the same member, the first popup is skipped because of the earlier choice,
        // so the second one leads.
        home = open()
        AppHost.waitUntil { home.popup() != null }
        assertEquals("Invite a friend, get a badge", home.popup()!!.title())

        // A different member never made that choice, so the festival popup leads again: the choice
        // is kept per member.
        home = open(token = Backend.signIn("other").token)
        AppHost.waitUntil { home.popup() != null }
        assertEquals("Winter Love Alarm festival", home.popup()!!.title())
    }
}
