/*
 * Tests for the drawer screens of the older views.MainActivity, which use API v1, plus
 * IntroActivity's join flow and HelpFragment and FaqFragment. open() starts the home with the
 * saved session, waits for MainApplication's user, opens the drawer and taps an item. The
 * extension helpers then read or tap inside whichever fragment content_view holds, idling the main
 * looper after each tap. Race tests lock BackendStub to hold server replies while the screen is
 * left. serveImages redirects Glide's URL loading to local files so that badge images load without
 * a network.
 */
package net.ky.lovealarm

import android.content.ClipboardManager
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.*
import androidx.appcompat.app.AlertDialog
import androidx.databinding.*
import androidx.fragment.app.*
import androidx.recyclerview.widget.RecyclerView
import backend.BackendStub
import com.bumptech.glide.Glide
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.*
import com.linecorp.apng.ApngDrawable
import net.ky.lovealarm.AppHost.app
import net.ky.lovealarm.activity.login.SplashActivity
import net.ky.lovealarm.databinding.*
import net.ky.lovealarm.util.sharedpreference.SharedPrefUtil
import net.ky.lovealarm.views.*
import net.ky.lovealarm.views.gift.GiftDetailDialogFragment
import net.ky.lovealarm.views.help.HelpFragment
import net.ky.lovealarm.views.oss.OSSDialogFragment
import net.ky.lovealarm.views.profile.ProfileFragment
import net.ky.lovealarm.views.profile.badgedetail.BadgeDetailDialogFragment
import net.ky.lovealarm.views.setting.FaqFragment
import net.ky.lovealarm.views.setting.SettingFragment
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.*
import java.nio.ByteBuffer
import java.util.zip.CRC32

/** The older version's drawer screens (views.MainActivity's fragments and dialogs, API v1). */
@RunWith(RobolectricTestRunner::class)
class OlderScreensTest {
    private lateinit var me: Backend.Member

    @Before
    fun setUp() {
        me = Backend.startSignedIn()
    }

    /** Starts the drawer home with the saved session, opens the drawer and taps [item] of its menu. */
    private fun open(item: Int): MainActivity {
        val main = AppHost.start(MainActivity::class.java)
        // Menu items act on the loaded user, so the drawer is opened only once it is set.
        AppHost.waitUntil { MainApplication.instance.user != null }
        main.findViewById<View>(R.id.menu).performClick()
        main.findViewById<View>(item).performClick()
        AppHost.idle()
        return main
    }

    /**
     * The !! fails the test when content_view holds no fragment.
     */
    private fun MainActivity.shown() = supportFragmentManager.findFragmentById(R.id.content_view)!!
    private fun <T : View> Fragment.find(id: Int) = requireView().findViewById<T>(id)
    private fun Fragment.text(id: Int) = find<TextView>(id).text.toString()
    /**
     * Idling after the click runs the fragment transactions and posted work, and the click's
     * Boolean is returned for chaining.
     */
    private fun Fragment.tap(id: Int) = find<View>(id).performClick().also { AppHost.idle() }
    private fun RecyclerView.tap(row: Int) = getChildAt(row).performClick().also { AppHost.idle() }
    private fun member() = Backend.call("GET", "/api/v1/member/info", me.token).asJsonObject
    /**
     * Robolectric removes each started intent as it is read, so every call returns the next one.
     */
    private fun opened() = shadowOf(app).nextStartedActivity

    @Test
    fun profileShowsTheMemberAndSavesNicknameAndImage() {
        // A single alarm from fan makes the profile's heart count "1".
        Backend.sendAlarm(Backend.signIn("fan"), me)
        Backend.call("POST", "/api/v1/member/info", me.token, """{"privacy":0,"nickname":"Juliet"}""")
        val main = open(R.id.profile_layout)
        val profile = main.shown()
        AppHost.waitUntil { profile.text(R.id.nick_name) == "Juliet" }
        assertEquals("1", profile.text(R.id.hearts))
        assertEquals("Member ID: ${me.id}", profile.text(R.id.desc_member_id))
        // The adapter holds 18 badges whether or not they are all laid out.
        assertEquals(18, profile.find<RecyclerView>(R.id.badge_list).adapter!!.itemCount)

        profile.tap(R.id.edit)
        val edit = main.shown()
        edit.tap(R.id.clear)
        edit.tap(R.id.confirm)
        // Confirming an empty nickname leaves the same edit fragment showing.
        assertSame(edit, main.shown())
        edit.find<EditText>(R.id.nick_name).setText("Romeo")
        edit.tap(R.id.confirm)
        AppHost.waitUntil { main.shown() is ProfileFragment && main.shown().text(R.id.nick_name) == "Romeo" }

        main.shown().tap(R.id.photo)
        val image = main.shown()
        AppHost.waitUntil { image.find<RecyclerView>(R.id.character_list).childCount > 2 }
        image.find<RecyclerView>(R.id.character_list).tap(2)
        image.tap(R.id.confirm)
        AppHost.waitUntil { main.shown() is ProfileFragment }
        // Choosing row 2 of character_list saves privacy 3 on the server.
        assertEquals(3, member()["privacy"].asInt)
        assertEquals("Romeo", member()["nickname"].asString)
    }

    @Test
    fun badgeTapShowsAnimatedOrPlainDetailOrTheGuideWhenNotOwned() {
        val png = File("src/main/res/drawable/heart_2.png").readBytes()
        // The acTL data: a frame count of 1 and a play count of 0.
        val acTL = ByteBuffer.allocate(8).putInt(1).putInt(0).array()
        // A PNG chunk's CRC covers its type and data but not its length.
        val crc = CRC32().apply { update("acTL".toByteArray() + acTL) }.value.toInt()
        // Byte 33 ends the 8-byte signature plus IHDR (4 length, 4 type, 13 data and 4 CRC bytes),
        // so the 20-byte acTL chunk (8 + 4 + 8 data bytes) lands right after IHDR.
        val apng = png.copyOfRange(0, 33) + ByteBuffer.allocate(20).putInt(8).put("acTL".toByteArray()).put(acTL).putInt(crc).array() + png.copyOfRange(33, png.size)
        // The winter badge detail is served as the animated variant and season1 as the plain PNG.
        serveImages(mapOf("winter2026-detail.png" to apng, "season1-detail.png" to png))
        for (key in listOf("winter_festival_2026", "season1")) Backend.call("POST", "/api/v2/members/badges/$key", me.token)

        val main = open(R.id.profile_layout)
        val badges = main.shown().find<RecyclerView>(R.id.badge_list)
        AppHost.waitUntil { badges.childCount > 4 }
        fun detail(row: Int): BadgeDetailDialogFragment {
            badges.tap(row)
            // last() takes the newest detail dialog, since one closed earlier may still be in the
            // fragment list.
            return main.supportFragmentManager.fragments.filterIsInstance<BadgeDetailDialogFragment>().last()
        }
        // The winter badge is in row 3 and season1 in row 4.
        val winter = detail(3)
        AppHost.waitUntil { winter.binding.image.drawable is ApngDrawable }
        winter.binding.close.performClick()
        val season = detail(4)
        AppHost.waitUntil { season.binding.image.drawable != null }
        assertFalse(season.binding.image.drawable is ApngDrawable)
        season.binding.close.performClick()

        // Taps a row the member does not own, checks that the AlertDialog contains the message,
        // and returns its negative button.
        fun guide(row: Int, message: Int) = (badges.tap(row).let { AppHost.dialog() } as AlertDialog)
            .also { assertTrue(AppHost.textsOf(it.window!!.decorView).contains(app.getString(message))) }.getButton(DialogInterface.BUTTON_NEGATIVE)
        guide(2, R.string.old_badge_message).performClick()
        AppHost.idle()
        // For the old badge in row 2, the negative button opens the badge's notice page.
        assertEquals("https://www.lovealarm.example/notices/first-snow-2025", opened().dataString)
        // For the current badge in row 0, the guide hides its negative button.
        assertEquals(View.GONE, guide(0, R.string.current_badge_message).visibility)
    }

    @Test
    fun noticesMarkOnesWithin36HoursNewUntilOpened() {
        val main = open(R.id.layout_notice)
        val list = main.shown().find<RecyclerView>(R.id.notice_list)
        AppHost.waitUntil { list.childCount == 3 }
        // A notice is marked new by a left compound drawable on its title; only the third is
        // within 36 hours.
        fun marked() = (0..2).map { list.getChildAt(it).findViewById<TextView>(R.id.title).compoundDrawables[0] != null }
        assertEquals(listOf(false, false, true), marked())
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.ico_notice_new).visibility)

        list.tap(2)
        assertEquals("https://www.lovealarm.example/notices/3", opened().dataString)
        // Opening the notice removes its mark and the drawer's new icon.
        assertEquals(listOf(false, false, false), marked())
        assertEquals(View.GONE, main.findViewById<View>(R.id.ico_notice_new).visibility)
    }

    @Test
    fun giftsListCouponsWithDetailsOrTheEmptyState() {
        val main = open(R.id.layout_gift)
        val list = main.shown().find<RecyclerView>(R.id.gift_list)
        AppHost.waitUntil { list.childCount == 3 }
        fun detail(row: Int): GiftDetailDialogFragment {
            list.tap(row)
            return main.supportFragmentManager.fragments.filterIsInstance<GiftDetailDialogFragment>().last()
        }
        val code = detail(0).binding
        assertEquals("LOVE-ALARM-2026", code.code.text.toString())
        code.copy.performClick()
        assertEquals("LOVE-ALARM-2026", app.getSystemService(ClipboardManager::class.java).primaryClip!!.getItemAt(0).text.toString())
        code.descWrapper.performClick()
        assertEquals("Not valid with other offers.", code.note.text.toString())
        // Expanding the description shows the note and the fullscreen close button and hides the
        // normal close.
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.GONE), listOf(code.note, code.closeFullscreen, code.close).map { it.visibility })
        code.closeFullscreen.performClick()

        detail(1).binding.image.performClick()
        // The started intent is a chooser, so the movie intent is read from its EXTRA_INTENT with
        // its data and type.
        val movie = opened().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("https://cdn.lovealarm.example/movies/season2-trailer.mp4" to "video/*", movie.dataString to movie.type)
        detail(2).binding.image.performClick()
        assertEquals("https://www.lovealarm.example/webtoon/1", opened().dataString)

        // After logging out on the server, the gifts request fails on reopening and the empty
        // state shows.
        Backend.call("POST", "/api/v1/oauth2/logout", me.token)
        main.onBackPressed()
        AppHost.idle()
        main.findViewById<View>(R.id.layout_gift).performClick()
        AppHost.waitUntil { main.shown().find<View>(R.id.empty_gift).visibility == View.VISIBLE }
    }

    @Test
    fun settingsShowVersionTogglePushShowLicencesStoreTheme() {
        val main = open(R.id.layout_setting)
        val setting = main.shown()
        // The push switch is selected once settings arrive from the server; tapping notice_heart
        // turns push off there.
        AppHost.waitUntil { setting.find<View>(R.id.switch_heart).isSelected }
        assertEquals("1.1.2 / 1.1.2", setting.text(R.id.version))
        setting.tap(R.id.notice_heart)
        AppHost.waitUntil { Backend.call("GET", "/api/v1/member/settings", me.token).asJsonObject["push"].asString == "OFF" }

        setting.tap(R.id.opensource)
        val oss = main.supportFragmentManager.fragments.filterIsInstance<OSSDialogFragment>().single()
        // The licence dialog shows the raw oss resource word for word.
        assertEquals(app.resources.openRawResource(R.raw.oss).reader().readText(), oss.text(R.id.oss_text))
        oss.dismiss()

        setting.tap(R.id.setting_theme)
        main.shown().tap(R.id.setting_theme3)
        // Choosing theme 3 stores id 3 and returns to the settings fragment.
        assertEquals(3, SharedPrefUtil.getInt(app, "setting_theme_id", 0))
        assertTrue(main.shown() is SettingFragment)
    }

    @Test
    fun logoutAndWithdrawEndTheSessionAndIntroWithoutOneGoesToSplash() {
        // Waits for the home to finish with the token emptied, then starts the activity it opened,
        // which must be IntroActivity.
        fun intro(main: MainActivity): IntroActivity {
            AppHost.waitUntil { main.isFinishing }
            assertEquals("", SharedPrefUtil.getString(app, "access_token", ""))
            return AppHost.start(opened()) as IntroActivity
        }
        val loggedOut = intro(open(R.id.layout_setting).also { it.shown().tap(R.id.logout) })
        // Without a session, the intro finishes and opens SplashActivity.
        assertTrue(loggedOut.isFinishing)
        assertEquals(SplashActivity::class.java.name, opened().component!!.className)

        // The logout emptied the saved token, so a new session for me is saved before withdrawing.
        AppHost.saveSession(Backend.signIn("me").token)
        open(R.id.layout_setting).also { main ->
            main.shown().tap(R.id.exit)
            (AppHost.dialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            AppHost.idle()
            intro(main)
        }
        // Signing in under the same name after withdrawing gives a new id, so the withdrawn member
        // is not reused.
        assertNotEquals(me.id, Backend.signIn("me").id)
    }

    @Test
    fun introWithASessionJoinsThenOpensTheDrawerHome() {
        // With agree = false the member has not agreed, so the intro shows the join fragment.
        val joiner = Backend.signIn("joiner", agree = false)
        AppHost.saveSession(joiner.token)
        val intro = AppHost.start(IntroActivity::class.java)
        val join = intro.supportFragmentManager.findFragmentById(R.id.content_view)!!
        assertFalse(join.find<View>(R.id.confirm).isEnabled)
        join.tap(R.id.necessary)
        join.tap(R.id.confirm)
        // The first confirm sends the agreement and relabels the button to app_start; the second
        // confirm opens the drawer home.
        AppHost.waitUntil { join.text(R.id.confirm) == app.getString(R.string.app_start) }
        assertTrue(Backend.info(joiner.token)["agreement"].asBoolean)
        join.tap(R.id.confirm)
        assertEquals(MainActivity::class.java.name, opened().component!!.className)
        assertTrue(intro.isFinishing)
    }

    @Test
    fun helpAndFaqInflateTheirLayouts() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The listeners are taken from activities made with their constructors and never started.
        val help = HelpFragment(MainActivity().fragmentListener)
        val faq = FaqFragment(IntroActivity().introFragmentsListener!!)
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, help).add(android.R.id.content, faq).commitNow()
        // getBinding finds a binding only if the view was inflated through data binding with that
        // generated class.
        assertTrue(DataBindingUtil.getBinding<ViewDataBinding>(help.requireView()) is FragmentHelpBinding)
        assertTrue(DataBindingUtil.getBinding<ViewDataBinding>(faq.requireView()) is FragmentFaqBinding)
    }

    @Test
    fun helpAndFaqAreCreatedAgainWithTheirScreen() {
        AppHost.startProviders()
        val host = Robolectric.buildActivity(MainActivity::class.java).setup()
        host.get().supportFragmentManager.beginTransaction().add(android.R.id.content, HelpFragment(host.get().fragmentListener))
            .add(android.R.id.content, FaqFragment(IntroActivity().introFragmentsListener!!)).commitNow()
        // recreate() destroys and rebuilds the activity, so both fragments must come back from the
        // saved fragment state.
        host.recreate() // a configuration change
        val shown = host.get().supportFragmentManager.fragments
        assertTrue(shown.any { it is HelpFragment } && shown.any { it is FaqFragment })
        host.pause().stop().destroy() // leaving the app: the radar lets go of the heart event bus, which outlives a test
    }

    @Test
    fun leavingGiftsNoticesOrAProfileEditBeforeTheReplyArrivesIsHarmless() {
        val main = AppHost.start(MainActivity::class.java)
        AppHost.waitUntil { MainApplication.instance.user != null }
        // Gifts and notices are each opened and left while their replies are held.
        for (item in listOf(R.id.layout_gift, R.id.layout_notice)) leaveBeforeReply(main) { main.findViewById<View>(item).performClick(); AppHost.idle() }
        main.findViewById<View>(R.id.profile_layout).performClick()
        AppHost.idle()
        main.shown().tap(R.id.photo)
        leaveBeforeReply(main) { main.shown().tap(R.id.confirm) }
        main.shown().tap(R.id.edit)
        // The nickname is changed and confirmed, then the screen is left before the server
        // answers.
        leaveBeforeReply(main) { main.shown().find<EditText>(R.id.nick_name).setText("Romeo"); main.shown().tap(R.id.confirm) }
        assertTrue(main.shown() is ProfileFragment) // the radar, stopped, lets go of the heart event bus, which outlives a test
        // The server keeps the nickname even though the edit screen was left before the reply.
        assertEquals("Romeo", member()["nickname"].asString)
    }

    @Test
    fun aRefusedWithdrawalKeepsTheSession() {
        val main = open(R.id.layout_setting)
        Backend.call("POST", "/api/v1/oauth2/logout", me.token) // the server no longer takes this session
        main.shown().tap(R.id.exit)
        (AppHost.dialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Lets the refused withdrawal reply arrive before the session is checked.
        settle()
        assertEquals(me.token, SharedPrefUtil.getString(app, "access_token", ""))
        assertFalse(main.isFinishing)
    }

    /** Does [step] while the server holds its replies, goes back, then lets the replies arrive. */
    private fun leaveBeforeReply(main: MainActivity, step: () -> Unit) {
        // While the test thread holds the BackendStub monitor, the step, the back press and idle
        // all run first; settle() follows only once the lock is released.
        synchronized(BackendStub) { step(); main.onBackPressed(); AppHost.idle() }
        settle()
    }

    /** Runs the main looper for a second, long enough for the stand-in's replies to arrive. */
    private fun settle() = (System.currentTimeMillis() + 1000).let { end -> AppHost.waitUntil { System.currentTimeMillis() > end } }

    /** The image host of the app's URLs, for Glide: serves [images] by file name. */
    private fun serveImages(images: Map<String, ByteArray>) {
        // The images are written to cacheDir/cdn under their file names.
        val dir = File(app.cacheDir, "cdn").apply { mkdirs() }
        images.forEach { (name, bytes) -> File(dir, name).writeBytes(bytes) }
        // Tearing Glide down forces a new instance whose registry takes the replacement, without
        // loads cached before.
        Glide.tearDown()
        Glide.get(app).registry.replace(GlideUrl::class.java, InputStream::class.java, object : ModelLoaderFactory<GlideUrl, InputStream> {
            override fun build(factory: MultiModelLoaderFactory) = object : ModelLoader<GlideUrl, InputStream> {
                val files = factory.build(File::class.java, InputStream::class.java)
                override fun handles(model: GlideUrl) = true
                // Maps every URL by its last path segment, so ".../season1-detail.png" reads
                // cdn/season1-detail.png through Glide's File loader.
                override fun buildLoadData(model: GlideUrl, width: Int, height: Int, options: Options) =
                    files.buildLoadData(File(dir, model.toStringUrl().substringAfterLast('/')), width, height, options)
            }
            // There is nothing to release.
            override fun teardown() {}
        })
    }
}
