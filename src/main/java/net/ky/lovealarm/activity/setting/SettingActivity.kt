/*
 * Builds the settings screen: each row opens another screen, an outside link, or an in-app web
 * page picked by device language, and two consent switches are kept in step with the server.
 * onCreate registers all click handlers first, then load() fills the marketing and push switches
 * from member info, and an app-info request chooses between showing the version text and an update
 * button. Turning a switch off goes through a confirm dialog, while turning one on sends the
 * request at once. For push, the nested function objects serve as the dialog's actions.
 */
package net.ky.lovealarm.activity.setting

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Switch
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton

import java.util.Locale

import net.ky.lovealarm.BaseActivity
import net.ky.lovealarm.R
import net.ky.lovealarm.activity.login.SplashActivity
import net.ky.lovealarm.network.RetroClient
import net.ky.lovealarm.network.response.RES_AUTHORIZE
import net.ky.lovealarm.util.sharedpreference.SharedPrefUtil

class SettingActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)

        findViewById<AppCompatButton>(R.id.bt_back).setOnClickListener {
            finish()
        }

        findViewById<FrameLayout>(R.id.fl_if_not_like_alarm).setOnClickListener {
            startActivity(AlarmTutorialActivity::class.java)
        }

        findViewById<FrameLayout>(R.id.fl_language).setOnClickListener {
            startActivity(LanguageActivity::class.java)
        }

        findViewById<FrameLayout>(R.id.fl_theme).setOnClickListener {
            startActivity(ThemeActivity::class.java)
        }

        findViewById<FrameLayout>(R.id.fl_notice).setOnClickListener {
            startActivity(NoticeActivity::class.java)
        }

        findViewById<FrameLayout>(R.id.fl_version).setOnClickListener {
            startActivity(VersionActivity::class.java)
        }

        findViewById<FrameLayout>(R.id.fl_logout).setOnClickListener {
            val isLogout = getString(R.string.setting_is_logout)
            val logout = getString(R.string.setting_logout)
            val cancel = getString(R.string.cancel)

            // The confirm action is LogoutConfirmed. NoAction, the last argument, leaves the
            // session untouched.
            alert_cancel(
                "",
                isLogout,
                logout,
                cancel,
                LogoutConfirmed(this),
                NoAction
            )
        }

        findViewById<FrameLayout>(R.id.fl_delete_account).setOnClickListener {
            startActivity(DeleteAccountActivity::class.java)
        }

        findViewById<FrameLayout>(R.id.fl_open_source).setOnClickListener {
            startActivity(OpenSouceActivity::class.java)
        }

        // Setting isChecked in code does not fire a click listener, so callOnClick is needed
        // afterwards. Because both switches are now checked, each listener takes its else branch
        // and sends its agreement request with no confirmation dialog.
        findViewById<AppCompatButton>(R.id.bt_alarm_on).setOnClickListener {
            findViewById<Switch>(R.id.sw_marketing).isChecked = true
            findViewById<Switch>(R.id.sw_push).isChecked = true
            // 켜진 스위치로 서버에 동의 요청
            findViewById<Switch>(R.id.sw_marketing).callOnClick()
            findViewById<Switch>(R.id.sw_push).callOnClick()
        }

        // A Switch toggles itself before its click listener runs, so isChecked here is the new
        // state: unchecked means the user just tried to turn marketing off.
        findViewById<Switch>(R.id.sw_marketing).setOnClickListener {
            if (!findViewById<Switch>(R.id.sw_marketing).isChecked) {
                val stop = getString(R.string.setting_stop)
                val noMarketing = getString(R.string.setting_no_marketing)
                val yesNoMarketing = getString(R.string.setting_yes_no_marketing)
                val cancel = getString(R.string.cancel)

                alert_cancel(stop, noMarketing, yesNoMarketing, cancel,
                    {
                        // Confirming sends the switch's current value, which is false at this
                        // point. The response is not examined.
                        RetroClient.call(this, RetroClient.create().MarketingAgreement(
                            findViewById<Switch>(R.id.sw_marketing).isChecked)) {isSuccess,response ->
                        }
                    },
                    {
                        // Cancelling puts the switch back on, since the click already unchecked
                        // it.
                        findViewById<Switch>(R.id.sw_marketing).isChecked = true
                    }
                )
            } else {
                // Turning marketing on sends true. If the request fails, the switch is reverted to
                // off and the network error is shown.
                RetroClient.call(this, RetroClient.create().MarketingAgreement(
                    findViewById<Switch>(R.id.sw_marketing).isChecked)) {isSuccess,response ->
                    if (!isSuccess) {
                        findViewById<Switch>(R.id.sw_marketing).isChecked = false
                        networkError()
                    }
                }
            }
        }

        findViewById<Switch>(R.id.sw_push).setOnClickListener {
            if (!findViewById<Switch>(R.id.sw_push).isChecked) {
                val stop = getString(R.string.setting_stop)
                val noPush = getString(R.string.setting_no_push)
                val yesNoMarketing = getString(R.string.setting_yes_no_marketing)
                val cancel = getString(R.string.cancel)

                alert_cancel(stop, noPush, yesNoMarketing, cancel,
                    PushOffConfirmed(this),
                    PushOffCancelled(this)
                )
            } else {
                // Inside this branch the switch is checked, so the value sent is always "ON". The
                // result goes to IgnorePushResult, so a failed request leaves the switch on.
                RetroClient.call(this, RetroClient.create().PushAgreement(
                    if (findViewById<Switch>(R.id.sw_push).isChecked) "ON" else "OFF"),
                    IgnorePushResult)
            }
        }

        findViewById<LinearLayout>(R.id.ll_game).setOnClickListener {
            moveURL("market://details?id=net.ky.interactive")
        }

        findViewById<LinearLayout>(R.id.ll_instagram).setOnClickListener {
            // Locale.getDefault().language is the ISO 639 code. Korean ("ko") and Spanish ("es")
            // get their own account, and every other language falls to the English one.
            val language = Locale.getDefault().language
            if (language == "ko") {
                moveURL("https://www.instagram.com/sampleapp_kr/")
            } else if (language == "es") {
                moveURL("https://www.instagram.com/sampleapp_es/")
            } else {
                moveURL("https://www.instagram.com/sampleapp_en/")
            }
        }

        findViewById<LinearLayout>(R.id.ll_youtube).setOnClickListener {
            moveURL("https://youtube.com/c/SampleAppOfficial")
        }

        findViewById<LinearLayout>(R.id.ll_twitter).setOnClickListener {
            moveURL("https://twitter.com/SampleApp_twt")
        }

        // Only Korean has a separate terms page. "es" and all other languages load the same URL,
        // and each branch uses the same localized title.
        findViewById<FrameLayout>(R.id.fl_terms).setOnClickListener {
            val language = Locale.getDefault().language
            if (language == "ko") {
                val terms = getString(R.string.setting_terms)
                moveWebview("https://docs.example/terms-ko", terms)
            } else if (language == "es") {
                val terms = getString(R.string.setting_terms)
                moveWebview("https://docs.example/terms", terms)
            } else {
                val terms = getString(R.string.setting_terms)
                moveWebview("https://docs.example/terms", terms)
            }
        }

        findViewById<FrameLayout>(R.id.fl_privacy).setOnClickListener {
            val language = Locale.getDefault().language
            if (language == "ko") {
                val privacy = getString(R.string.setting_privacy)
                moveWebview("https://docs.example/privacy-ko", privacy)
            } else if (language == "es") {
                val privacy = getString(R.string.setting_privacy)
                moveWebview("https://docs.example/privacy", privacy)
            } else {
                val privacy = getString(R.string.setting_privacy)
                moveWebview("https://docs.example/privacy", privacy)
            }
        }

        // Unlike terms and privacy, the FAQ opens in an outside viewer, not in WebviewActivity.
        findViewById<FrameLayout>(R.id.fl_faq).setOnClickListener {
            val language = Locale.getDefault().language
            if (language == "ko") {
                moveURL("https://docs.example/faq-ko/")
            } else if (language == "es") {
                moveURL("https://docs.example/faq-es")
            } else {
                moveURL("https://docs.example/faq")
            }
        }

        // load() runs only after the switch listeners exist. It sets isChecked directly, which
        // fires no click listener, so filling the switches sends no agreement requests.
        load()

        // The server's published version is compared with the installed versionName as plain
        // strings. For example, "1.2.0" against "1.2" counts as different and shows the update
        // button.
        RetroClient.call(this, RetroClient.create().AppInfo("ANDROID")) { isSuccess,response ->
            if (isSuccess) {
                log("${response!!.info.version} != ${packageManager.getPackageInfo(packageName, 0).versionName}")
                // Offer the store update when the published version differs from the installed one
                if (response.info.version != packageManager.getPackageInfo(packageName, 0).versionName) {
                    findViewById<TextView>(R.id.tv_version).visibility = View.GONE
                    findViewById<AppCompatButton>(R.id.bt_update).visibility = View.VISIBLE

                    // The listener is attached only when versions differ, which is the only case
                    // where the button is made visible.
                    findViewById<AppCompatButton>(R.id.bt_update).setOnClickListener {
                        val intent = Intent(Intent.ACTION_VIEW)
                        intent.addCategory(Intent.CATEGORY_DEFAULT)
                        intent.data = Uri.parse("market://details?id=net.ky.lovealarm")
                        startActivity(intent)
                    }
                } else {
                    // When the versions match, the server's version string is shown and the update
                    // button is hidden.
                    findViewById<TextView>(R.id.tv_version).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_version).text = response.info.version
                    findViewById<AppCompatButton>(R.id.bt_update).visibility = View.GONE
                }
            } else {
                networkError()
            }
        }
    }

    /**
     * This runs every time the screen returns to the foreground, so a theme chosen in
     * ThemeActivity shows on return. If the key was never stored, the default "" leaves the label
     * blank.
     */
    override fun onResume() {
        super.onResume()

        findViewById<TextView>(R.id.tv_theme).text =
            SharedPrefUtil.getString(
                this,
                "setting_theme_title",
                ""
            )
    }

    /**
     * On success the response is force-unwrapped, so a null body would throw. Push is stored as
     * text: only the exact value "ON" checks the switch, and any other value leaves it off.
     */
    fun load() {
        RetroClient.call(this, RetroClient.create().MemberInfo()) { isSuccess,response ->
            if (isSuccess) {
                findViewById<Switch>(R.id.sw_marketing).isChecked = response!!.marketingAgreement

                findViewById<Switch>(R.id.sw_push).isChecked = response.push == "ON"
            } else {
                networkError()
            }
        }
    }

    /**
     * Uses an implicit ACTION_VIEW intent, so a market: or https: address is handed to whatever
     * app the system resolves for it.
     */
    fun moveURL(url: String) {
        startActivity(
            Intent(Intent.ACTION_VIEW, Uri.parse(url))
        )
    }

    /**
     * The address and page title are passed as the "url" and "title" extras.
     */
    fun moveWebview(url: String, title: String) {
        startActivity(Intent(this, WebviewActivity::class.java)
            .putExtra("url", url)
            .putExtra("title", title)
        )
    }

    // 로그아웃 확인: 로그인 정보를 지우고 처음 화면으로
    class LogoutConfirmed(val activity: SettingActivity) : () -> Unit {
        /**
         * The stored values are overwritten with empty strings, not removed. A later read sees ""
         * instead of a missing key.
         */
        override fun invoke() {
            SharedPrefUtil.put(activity, "login_type", "")
            SharedPrefUtil.put(activity, "access_token", "")

            activity.startActivityClear(SplashActivity::class.java)
        }
    }

    /**
     * Does nothing, so dismissing the logout dialog just closes it.
     */
    object NoAction : () -> Unit {
        override fun invoke() {
        }
    }

    // 푸시 끄기 확인: 스위치 값으로 서버에 요청
    class PushOffConfirmed(val activity: SettingActivity) : () -> Unit {
        /**
         * The switch is read when the dialog is confirmed, not when it was opened. Since the
         * dialog follows an uncheck, the value sent is normally "OFF".
         */
        override fun invoke() {
            val request = RetroClient.create().PushAgreement(
                when(activity.findViewById<Switch>(R.id.sw_push).isChecked) {
                    true -> "ON"
                    else -> "OFF"
                }
            )
            RetroClient.call(activity, request, IgnorePushResult)
        }
    }

    // Result of the push agreement request is ignored
    internal object IgnorePushResult : (Boolean, RES_AUTHORIZE?) -> Unit {
        /**
         * Shared by the direct push-on request and PushOffConfirmed. Both success and failure are
         * dropped, so neither path updates the switch from the response.
         */
        override fun invoke(isSuccess: Boolean, response: RES_AUTHORIZE?) {
        }
    }

    // 푸시 끄기 취소: 스위치를 다시 켬
    class PushOffCancelled(val activity: SettingActivity) : () -> Unit {
        /**
         * This mirrors the marketing cancel lambda by restoring the checked state that the click
         * removed.
         */
        override fun invoke() {
            activity.findViewById<Switch>(R.id.sw_push).isChecked = true
        }
    }

}
