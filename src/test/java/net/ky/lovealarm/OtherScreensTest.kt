/*
 * Robolectric tests for the capture, history search, web view and open-source screens, and for the
 * Http helper's unreachable-server callback. Every test starts from a fresh backend and a saved
 * session, both set up in setUp. The capture test writes real PNG files into the app's external
 * pictures folder so that the screen can decode them from disk. Each test opens an activity
 * through AppHost and drives it with clicks, typed text or key events. It lets queued work run
 * with AppHost.idle or waitUntil, then checks views, started intents, stored preferences or a
 * callback flag.
 */
package net.ky.lovealarm

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Environment
import android.view.KeyEvent
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import net.ky.lovealarm.AppHost.app
import net.ky.lovealarm.activity.lovealarm.LoveAlramHistorySearchActivity
import net.ky.lovealarm.activity.main.CaptureActivity
import net.ky.lovealarm.activity.setting.OpenSouceActivity
import net.ky.lovealarm.activity.setting.SettingActivity
import net.ky.lovealarm.activity.setting.WebviewActivity
import net.ky.lovealarm.utils.Http
import net.ky.lovealarm.utils.Pref
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Capture share, history search, web view and open source (the program, API v2). */
@RunWith(RobolectricTestRunner::class)
class OtherScreensTest {
    @Before
    fun setUp() {
        // Order matters here: the backend is started before signIn is called against it, and the
        // returned token is then saved as the session that every test in this class relies on.
        Backend.start()
        AppHost.saveSession(Backend.signIn("me").token)
    }

    /**
     * Writes a black width-by-height RGB PNG into the app's pictures folder and returns the File.
     * mkdirs runs first because ImageIO.write needs the folder to exist. The pixel size given here
     * is what the capture test later reads back from each ImageView's bitmap.
     */
    private fun png(name: String, width: Int, height: Int) = File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), name).apply {
        parentFile!!.mkdirs()
        ImageIO.write(BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", this)
    }

    @Test
    fun captureShowsTheImageAndSharesItThroughItsFileProvider() {
        val image = png("capture.png", 30, 20)
        val theme = png("theme.png", 12, 24)
        // The two paths go in as the file_path and file_path2 extras. Their different sizes, 30 by
        // 20 and 12 by 24, let the asserts tell which image ended up in which view.
        val screen = AppHost.start(CaptureActivity::class.java, Intent().putExtra("file_path", image.path).putExtra("file_path2", theme.path))
        // Returns the decoded bitmap's width and height as a pair. The cast fails the test if the
        // view holds anything other than a BitmapDrawable.
        fun size(view: Int) = (screen.findViewById<ImageView>(view).drawable as BitmapDrawable).bitmap.let { it.width to it.height }
        assertEquals(30 to 20, size(R.id.iv_image))
        assertEquals(12 to 24, size(R.id.iv_theme))

        screen.findViewById<View>(R.id.bt_share).performClick()
        // Sharing goes through a chooser, so the actual send intent has to be unwrapped from the
        // chooser's EXTRA_INTENT before its stream can be checked.
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        val uri = share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // A content URI under the app's fileprovider authority is expected, not a plain file path,
        // and its last segment still carries the file name capture.png.
        assertEquals("content", uri.scheme)
        assertEquals("net.ky.lovealarm.fileprovider", uri.authority)
        assertEquals("capture.png", uri.lastPathSegment)
        assertEquals("image/png", app.contentResolver.getType(uri)) // served by the provider: the receiving app can read it
    }

    @Test
    fun historySearchKeepsListsAndDeletesRecentSearches() {
        val screen = AppHost.start(LoveAlramHistorySearchActivity::class.java)
        val field = screen.findViewById<EditText>(R.id.et)
        val list = screen.findViewById<RecyclerView>(R.id.rv)
        // Types the query, sends Enter as the submit action, then idles so the search result has
        // reached the list before the caller checks it.
        fun search(text: String) {
            field.setText(text)
            field.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
            AppHost.idle()
        }
        // Collects the tv_number2 text of every visible row, which is where recent-search rows
        // show their number.
        fun recent() = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_number2).text.toString() }

        search("10000002")
        assertEquals(5, list.childCount) // the result rows
        search("10000003")
        // After two searches, clearing the field switches the list from results to recent
        // searches, with the older search first.
        screen.findViewById<View>(R.id.bt_text_delete).performClick()
        AppHost.idle()
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.tv_latest_search).visibility)
        assertEquals(listOf("10000002", "10000003"), recent())

        // Deleting the first row removes 10000002 both from the list and from the recent_search
        // JSON array in preferences, which then holds 10000003 at index 0.
        list.getChildAt(0).findViewById<View>(R.id.bt_delete2).performClick()
        AppHost.idle()
        assertEquals(listOf("10000003"), recent())
        assertEquals("10000003", JSONArray(Pref.getString(app, "recent_search")).getString(0))
    }

    @Test
    fun httpTellsItsCallerWhenTheServerCannotBeReached() {
        // Binding port 0 picks a free port, and closing the socket at once leaves that port with
        // no listener, so any connection to it is refused.
        val closed = java.net.ServerSocket(0).use { it.localPort }
        Http.rootUrl = "http://127.0.0.1:$closed"
        var connected: Boolean? = null
        // The callback's second argument reports whether the server could be reached. The test
        // waits for it to become false instead of asserting at once, because the answer arrives
        // after get returns.
        Http(AppHost.start(SettingActivity::class.java)).get(emptyMap(), "/api") { _, isConnected -> connected = isConnected }
        AppHost.waitUntil { connected == false }
    }

    @Test
    fun termsOpenInTheWebViewAndOpenSourceOpens() {
        val settings = AppHost.start(SettingActivity::class.java)
        settings.findViewById<View>(R.id.fl_terms).performClick()
        val web = AppHost.follow(settings, until = WebviewActivity::class.java)
        assertEquals(app.getString(R.string.setting_terms), web.findViewById<TextView>(R.id.tv_title).text.toString())
        // Robolectric's WebView shadow records the last URL passed to the view, which shows that
        // the terms page was actually loaded.
        assertEquals("https://docs.example/terms", shadowOf(web.findViewById<WebView>(R.id.wv)).lastLoadedUrl)

        settings.findViewById<View>(R.id.fl_open_source).performClick()
        val oss = AppHost.follow(settings, until = OpenSouceActivity::class.java)
        oss.findViewById<View>(R.id.bt_back).performClick()
        // The back button finishes the open-source screen.
        assertTrue(oss.isFinishing)
    }
}
