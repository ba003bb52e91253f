/*
 * Handles sign-in: each of the four buttons runs a social login through SNSLogin, and a successful
 * token is sent with the stored push token, referrer id and device id to the server's Authorize
 * call. On success the provider name and the returned access token are saved to shared
 * preferences. Then either MainActivity (agreement true, current time recorded) or TermsActivity
 * opens via startActivityClear. A failed server call shows networkError, while a failed social
 * login only logs.
 */
package net.ky.lovealarm.activity.login

import android.os.Bundle
import android.provider.Settings
import android.widget.FrameLayout

import com.gun0912.tedpermission.provider.TedPermissionProvider

import net.ky.lovealarm.BaseActivity
import net.ky.lovealarm.R
import net.ky.lovealarm.activity.main.MainActivity
import net.ky.lovealarm.network.RetroClient
import net.ky.lovealarm.utils.DateUtil
import net.ky.lovealarm.utils.SNSLogin
import net.ky.lovealarm.util.sharedpreference.SharedPrefUtil

import org.threeten.bp.ZonedDateTime

class LoginActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        // SNSLogin
        val sns = SNSLogin(this)

        // GoogleToken
        findViewById<FrameLayout>(R.id.fl_login_google).setOnClickListener {
            // The callback logs every result, but only a successful token is forwarded, so a
            // failed or cancelled login leaves the screen unchanged.
            sns.loginGoogle { success, token ->
                log("token received")
                if (success) {
                    requestAuthentication(token, "GOOGLE")
                }
            }
        }

        // KakaoToken
        findViewById<FrameLayout>(R.id.fl_login_kakao).setOnClickListener {
            sns.loginKakao { success, token ->
                log("token received")
                if (success) {
                    requestAuthentication(token, "KAKAO")
                }
            }
        }

        // AppleToken
        findViewById<FrameLayout>(R.id.fl_login_apple).setOnClickListener {
            sns.loginApple { success, token ->
                log("token received")
                if (success) {
                    // Apple logins are sent as "APPLE_PLAYGROUND", and that same string is later
                    // saved as login_type.
                    requestAuthentication(token, "APPLE_PLAYGROUND")
                }
            }
        }

        // LineToken
        findViewById<FrameLayout>(R.id.fl_login_line).setOnClickListener {
            sns.loginLine { success, token ->
                log("token received")
                if (success) {
                    requestAuthentication(token, "LINE")
                }
            }
        }
    }


    // 소셜 타입 인증
    // @ param authCode / SNS 로그인으로 받은 토큰
    //         joinType / 사용자 인증을 위한 소셜 타입
    fun requestAuthentication(authCode: String, joinType: String) {

        // Missing preferences fall back to empty strings, so both keys are still sent with empty
        // values.
        var pushToken = SharedPrefUtil.getString(this, "push_token", "")!!
        var oauthId = SharedPrefUtil.getString(this, "from_member_oauth_id", "")!!
        // ANDROID_ID is read through TedPermissionProvider's context, not this activity's.
        var deviceId = Settings.Secure.getString(TedPermissionProvider.context.contentResolver, Settings.Secure.ANDROID_ID)

        val params = hashMapOf<String, Any>(
                "authCode" to authCode
                ,"provider" to joinType
                ,"messageToken" to pushToken
                ,"nickname" to ""
                ,"fromMemberOAuthId" to oauthId
                ,"deviceId" to deviceId)

        val call = RetroClient.create().Authorize(params)
        RetroClient.call(this, call) { success, body ->

            if (success) {
                SharedPrefUtil.put(this, "login_type", joinType)  // 유저 로그인타입 추가
                // The body is assumed non-null on success; a null body throws here, after
                // login_type has already been saved.
                SharedPrefUtil.put(this, "access_token", body!!.accessToken)
                if (body.agreement) {
                    var current = ZonedDateTime.now()
                    // The timestamp is written only on the agreed path, so users sent to the terms
                    // screen get none here.
                    SharedPrefUtil.put(this, "access_time_lastest", DateUtil.toTimeStamp(current))
                    startActivityClear(MainActivity::class.java)
                }
                else {
                    startActivityClear(TermsActivity::class.java)
                }
            }
            else networkError()
        }
    }
}
