/*
 * Loads the page named by the launching intent's "url" extra into a WebView and puts the "title"
 * extra in the header. The back button closes the screen.
 */
package net.ky.lovealarm.activity.setting

import android.os.Bundle
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import net.ky.lovealarm.BaseActivity
import net.ky.lovealarm.R

class WebviewActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview)

        findViewById<AppCompatButton>(R.id.bt_back).setOnClickListener { finish() }

        // "url" is required; the !! throws before anything loads if the extra is missing.
        val url = intent.getStringExtra("url")!!
        val title = intent.getStringExtra("title")

        findViewById<TextView>(R.id.tv_title).text = title

        // JavaScript and DOM storage are switched on for pages that need scripts or local storage.
        findViewById<WebView>(R.id.wv).settings.javaScriptEnabled = true
        findViewById<WebView>(R.id.wv).settings.domStorageEnabled = true
        // Text zoom is fixed at 100 percent.
        findViewById<WebView>(R.id.wv).settings.textZoom = 100
        findViewById<WebView>(R.id.wv).loadUrl(url)
    }
}
