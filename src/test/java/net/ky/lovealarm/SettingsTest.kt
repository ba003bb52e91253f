/*
 * Robolectric tests for the settings screen and each screen reached from it: switches, version,
 * language, themes, notices, alarm tutorial and send-to-me. Every test starts with a signed-in
 * member whose id is also stored under the id preference, the same id the tutorial test later
 * expects on the clipboard. Server state is set up and checked with Backend calls made with the
 * member's token, so a test can prove that a switch or button reached the API, not only that a
 * view changed. Confirmation dialogs are answered through answer, and values loaded over the
 * network are awaited with AppHost.waitUntil.
 */
package net.ky.lovealarm

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.Switch
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import net.ky.lovealarm.AppHost.app
import net.ky.lovealarm.activity.login.SplashActivity
import net.ky.lovealarm.activity.main.MainActivity
import net.ky.lovealarm.activity.setting.AlarmTutorialActivity
import net.ky.lovealarm.activity.setting.LanguageActivity
import net.ky.lovealarm.activity.setting.NoticeActivity
import net.ky.lovealarm.activity.setting.SendToMeActivity
import net.ky.lovealarm.activity.setting.SettingActivity
import net.ky.lovealarm.activity.setting.ThemeActivity
import net.ky.lovealarm.activity.setting.VersionActivity
import net.ky.lovealarm.util.sharedpreference.SharedPrefUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Settings and the screens it opens: switches, version, language, themes, notices, alarm tutorial and send-to-me. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    /**
     * The member signed in for the current test. Its token is used to query the backend, and its
     * id is compared with the copied text.
     */
    private lateinit var me: Backend.Member

    @Before
    fun setUp() {
        me = Backend.startSignedIn()
        SharedPrefUtil.put(app, "id", me.id)
    }

    /**
     * Each list screen in this class uses the rv RecyclerView, looked up again on every call.
     */
    private fun rows(screen: android.app.Activity) = screen.findViewById<RecyclerView>(R.id.rv)

    /** Answers the confirmation dialog shown last with its ok or cancel button. */
    private fun answer(ok: Boolean) {
        // Idles after the click so that whatever the answer triggers has run before the caller's
        // next check. The !! fails the test if no dialog is showing.
        AppHost.dialog()!!.findViewById<Button>(if (ok) R.id.btn_ok else R.id.btn_cancel).performClick()
        AppHost.idle()
    }

    @Test
    fun switchesLoadFromTheMemberPostChangesAndAskBeforeSwitchingOff() {
        // Marketing agreement is turned on at the server first, so the screen has to load it from
        // the member for both switches to show as on.
        Backend.call("POST", "/api/v2/members/marketing-agreement?value=true", me.token)
        val settings = AppHost.start(SettingActivity::class.java)
        val push = settings.findViewById<Switch>(R.id.sw_push)
        val marketing = settings.findViewById<Switch>(R.id.sw_marketing)
        AppHost.waitUntil { push.isChecked && marketing.isChecked }

        // Turning push off asks for confirmation first. Cancel leaves the switch checked, and ok
        // sends OFF to the server.
        push.performClick()
        assertEquals(app.getString(R.string.setting_no_push), AppHost.dialog()!!.findViewById<TextView>(R.id.tv_text).text.toString())
        answer(ok = false)
        assertTrue(push.isChecked)
        push.performClick()
        answer(ok = true)
        AppHost.waitUntil { Backend.info(me.token)["push"].asString == "OFF" }

        marketing.performClick()
        assertEquals(app.getString(R.string.setting_no_marketing), AppHost.dialog()!!.findViewById<TextView>(R.id.tv_text).text.toString())
        answer(ok = true)
        AppHost.waitUntil { !Backend.info(me.token)["marketingAgreement"].asBoolean }
        // Turning marketing back on needs no confirmation, so no dialog opens and the change goes
        // straight to the server.
        marketing.performClick()
        assertTrue(AppHost.dialog() == null)
        AppHost.waitUntil { Backend.info(me.token)["marketingAgreement"].asBoolean }

        // The alarm-on button sets push back to ON at the server, even though push was switched
        // off by hand above.
        settings.findViewById<View>(R.id.bt_alarm_on).performClick()
        AppHost.waitUntil { Backend.info(me.token)["push"].asString == "ON" }
    }

    @Test
    fun versionRowAndScreenOfferTheUpdateOnlyWhenThePublishedVersionDiffers() {
        // The published version comes from the Android app info endpoint. check runs once with the
        // installed version equal to it and once with a different one.
        val published = Backend.call("GET", "/api/v2/app/info?os=ANDROID").asJsonObject["info"].asJsonObject["version"].asString
        fun check(installed: String) {
            val settings = AppHost.start(SettingActivity::class.java)
            val row = settings.findViewById<TextView>(R.id.tv_version)
            val rowUpdate = settings.findViewById<View>(R.id.bt_update)
            val version = AppHost.start(VersionActivity::class.java)
            val title = version.findViewById<TextView>(R.id.tv_title)
            // Both screens load the published version over the network. The wait ends once the
            // version title is set and the row shows either its text or the update button.
            AppHost.waitUntil { title.text.isNotEmpty() && (row.text.isNotEmpty() || rowUpdate.visibility == View.VISIBLE) }
            val current = "${app.getString(R.string.setting_version_current)} $installed"
            assertEquals(current, version.findViewById<TextView>(R.id.tv_content).text.toString())
            // When the versions match, the row shows the number and both update buttons stay
            // hidden. Otherwise the row is hidden, the title names the published version, and the
            // update button opens the market details page for this package.
            if (installed == published) {
                assertEquals(published, row.text.toString())
                assertEquals(View.GONE, rowUpdate.visibility)
                assertEquals(app.getString(R.string.setting_version_last_version), title.text.toString())
                assertEquals(View.GONE, version.findViewById<View>(R.id.bt_update).visibility)
            } else {
                assertEquals(View.GONE, row.visibility)
                assertEquals("${app.getString(R.string.setting_version_latest)} $published", title.text.toString())
                version.findViewById<View>(R.id.bt_update).performClick()
                assertEquals("market://details?id=net.ky.lovealarm", shadowOf(version).nextStartedActivity.data.toString())
            }
        }
        // the installed version is the manifest's versionName
        check(app.packageManager.getPackageInfo(app.packageName, 0).versionName!!)
        // The first check only covers the matching case if the manifest version equals the
        // published one, so that is asserted before the installed version is rewritten.
        assertEquals(published, app.packageManager.getPackageInfo(app.packageName, 0).versionName)
        // Robolectric's mutable package info rewrites the installed versionName to 1.0.9, and the
        // second check expects the branch for a differing version.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "1.0.9"
        check("1.0.9")
    }

    @Test
    fun choosingALanguageStoresItAndTheRestartedAppSpeaksIt() {
        // Stores a login type so that the relaunch later in this test has one saved.
        SharedPrefUtil.put(app, "login_type", "KAKAO")
        val language = AppHost.start(LanguageActivity::class.java)
        // The list holds three rows. The first is Korean, and at the start the second is the
        // checked one.
        AppHost.waitUntil { rows(language).childCount == 3 }
        val korean = rows(language).getChildAt(0)
        assertEquals("한국어", korean.findViewById<TextView>(R.id.tv_title).text.toString())
        assertTrue(rows(language).getChildAt(1).findViewById<CheckBox>(R.id.cb).isChecked)

        // Tapping Korean opens a confirmation titled in the current language, English here. On ok
        // the code ko is stored and Splash is started next.
        korean.findViewById<View>(R.id.fl_main).performClick()
        assertEquals("Change language", AppHost.dialog()!!.findViewById<TextView>(R.id.tv_title).text.toString())
        answer(ok = true)
        assertEquals("ko", SharedPrefUtil.getString(app, "setting_language", ""))
        assertEquals(SplashActivity::class.java.name, shadowOf(app).peekNextStartedActivity().component!!.className)
        assertTrue(AppHost.follow(language, until = MainActivity::class.java) is MainActivity)

        fun noticesTitle() = AppHost.start(NoticeActivity::class.java).findViewById<TextView>(R.id.tv_title).text.toString()
        // The notice screen's title serves as a probe of which language the resources currently
        // resolve in.
        assertEquals("공지사항", noticesTitle())
        // a new process starts in the device language; Splash applies the stored one
        RuntimeEnvironment.setQualifiers("en")
        // With the qualifiers set to en, the resources alone give English. Only the launch through
        // Splash brings Korean back from the stored setting.
        assertEquals("Notices", noticesTitle())
        AppHost.launch(until = MainActivity::class.java)
        assertEquals("공지사항", noticesTitle())
        val again = AppHost.start(LanguageActivity::class.java)
        AppHost.waitUntil { rows(again).childCount == 3 }
        // The reopened list marks the first row, Korean, as checked, matching the stored choice.
        assertTrue(rows(again).getChildAt(0).findViewById<CheckBox>(R.id.cb).isChecked)
    }

    @Test
    fun choosingAThemeStoresItAndSettingsShowsItsTitle() {
        // Titles, ids and URLs are read from the server so the asserts hard-code none of them. The
        // list must show one row per theme, in the server's order.
        val themes = Backend.call("GET", "/api/v2/app/themes").asJsonArray.map { it.asJsonObject }
        val screen = AppHost.start(ThemeActivity::class.java)
        AppHost.waitUntil { rows(screen).childCount == themes.size }
        assertEquals(themes.map { it["title"].asString }, (0 until themes.size).map { rows(screen).getChildAt(it).findViewById<TextView>(R.id.tv_title).text.toString() })

        // Tapping the third row (index 2) checks it, unchecks the first and stores that theme's id
        // and url. This needs at least three themes from the server.
        rows(screen).getChildAt(2).findViewById<View>(R.id.fl_main).performClick()
        AppHost.idle()
        assertTrue(rows(screen).getChildAt(2).findViewById<CheckBox>(R.id.cb).isChecked)
        assertFalse(rows(screen).getChildAt(0).findViewById<CheckBox>(R.id.cb).isChecked)
        assertEquals(themes[2]["id"].asInt, SharedPrefUtil.getInt(app, "setting_theme_id", 0))
        assertEquals(themes[2]["url"].asString, SharedPrefUtil.getString(app, "setting_theme_url", ""))

        val settings = AppHost.start(SettingActivity::class.java)
        assertEquals(themes[2]["title"].asString, settings.findViewById<TextView>(R.id.tv_theme).text.toString())
    }

    @Test
    fun noticesListTheServersArticlesAndOpenTheTappedOne() {
        val notices = Backend.call("GET", "/api/v2/app/notices").asJsonArray.map { it.asJsonObject }
        val screen = AppHost.start(NoticeActivity::class.java)
        assertEquals(app.getString(R.string.setting_notice), screen.findViewById<TextView>(R.id.tv_title).text.toString())
        AppHost.waitUntil { rows(screen).childCount == notices.size }
        val row = rows(screen).getChildAt(1)
        assertEquals(notices[1]["title"].asString, row.findViewById<TextView>(R.id.tv_title).text.toString())

        // Tapping a notice fires an ACTION_VIEW intent whose data is the article URL, rather than
        // opening an in-app screen.
        row.findViewById<View>(R.id.fl_main).performClick()
        val opened = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(notices[1]["articleUrl"].asString, opened.data.toString())
    }

    @Test
    fun alarmTutorialPagesLeadToSendToMeWhichTestsTheAlarmAndCloses() {
        // The tutorial is a ViewPager whose menu button changes its text and action by page. On
        // page 0 it opens the app's system details settings. On page 2 it copies the member id to
        // the clipboard and shows the copy notice.
        val tutorial = AppHost.start(AlarmTutorialActivity::class.java)
        val menu = tutorial.findViewById<Button>(R.id.bt_menu)
        val next = tutorial.findViewById<View>(R.id.bt_next)
        assertEquals(app.getString(R.string.tutorial_button_text_cancel1), menu.text.toString())
        menu.performClick()
        val settings = shadowOf(tutorial).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        // A package: URI naming this app is the form that ACTION_APPLICATION_DETAILS_SETTINGS
        // takes to target one app.
        assertEquals("package:${app.packageName}", settings.data.toString())

        next.performClick()
        assertEquals(app.getString(R.string.tutorial_button_text_cancel2), menu.text.toString())
        next.performClick()
        assertEquals(2, tutorial.findViewById<ViewPager>(R.id.vp).currentItem)
        assertEquals(app.getString(R.string.tutorial_button_text_cancel3), menu.text.toString())
        menu.performClick()
        val clipboard = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(me.id, clipboard.primaryClip!!.getItemAt(0).text.toString())
        assertEquals(View.VISIBLE, tutorial.findViewById<View>(R.id.fl_heart_copy).visibility)

        // Next on the last page finishes the tutorial and starts the send-to-me screen.
        next.performClick()
        assertTrue(tutorial.isFinishing)
        val send = AppHost.follow(tutorial, until = SendToMeActivity::class.java)
        send.findViewById<View>(R.id.bt_update).performClick()
        assertFalse(send.isFinishing)   // closes when the server has answered
        AppHost.waitUntil { send.isFinishing }
    }
}
