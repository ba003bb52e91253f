/*
 * Parses JSON text from the Apple sign-in page, closes its dialog, and reports its code field as
 * success via token_return.
 */
package net.ky.lovealarm.utils

import android.app.Dialog
import android.webkit.JavascriptInterface

import org.json.JSONObject

internal class AppleInterface(private val appledialog : Dialog, private val login : SNSLogin) {

    @JavascriptInterface
    fun getHtml(html: String) {
        val jonHtml = JSONObject(html)
        appledialog.dismiss()
        login.token_return!!(true, jonHtml.getString("code"))
    }
}
