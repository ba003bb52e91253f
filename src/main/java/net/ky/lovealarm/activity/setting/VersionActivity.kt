/*
 * Shows the installed app version next to the version the server reports, and offers a store link
 * when they differ. onCreate wires the back button, then sends the AppInfo request through
 * RetroClient.call. The callback gets a success flag and the parsed response. On success it
 * compares the version strings and sets the labels and button to match. On failure it calls
 * networkError.
 */
package net.ky.lovealarm.activity.setting

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import net.ky.lovealarm.BaseActivity
import net.ky.lovealarm.R
import net.ky.lovealarm.network.RetroClient

class VersionActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_version)

        findViewById<AppCompatButton>(R.id.bt_back).setOnClickListener { finish() }

        val request = RetroClient.create().AppInfo("ANDROID")
        // The response is only used when success is true, so the !! below relies on a successful
        // call always carrying a body.
        RetroClient.call(this, request) { success, response ->
            if (success) {
                val currentVersion = packageManager.getPackageInfo(packageName, 0).versionName;
                // Versions are compared as exact strings, so a difference in either direction
                // shows the update button.
                if (response!!.info.version != currentVersion) {
                    findViewById<AppCompatButton>(R.id.bt_update).visibility = View.VISIBLE
                    findViewById<AppCompatButton>(R.id.bt_update).setOnClickListener {
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.addCategory(Intent.CATEGORY_DEFAULT)
                        intent.data = Uri.parse("market://details?id=net.ky.lovealarm")
                        startActivity(intent)
                    }
                    findViewById<TextView>(R.id.tv_title).text = "${getString(R.string.setting_version_latest)} ${response.info.version}"
                    findViewById<TextView>(R.id.tv_content).text = "${getString(R.string.setting_version_current)} ${packageManager.getPackageInfo(packageName, 0).versionName}"
                } else {
                    // GONE also frees the button's layout space.
                    findViewById<AppCompatButton>(R.id.bt_update).visibility = View.GONE
                    findViewById<TextView>(R.id.tv_title).text = getString(R.string.setting_version_last_version)
                    findViewById<TextView>(R.id.tv_content).text = "${getString(R.string.setting_version_current)} ${packageManager.getPackageInfo(packageName, 0).versionName}"
                }
            } else {
                networkError()
            }
        }
    }
}
