/*
 * Robolectric tests for the route from launch to the home screen: a saved session, each sign-in
 * button, the terms screen, and a failed Google start at Splash. Each test starts a fresh backend
 * and creates members with Backend.signIn where it needs an existing account. The tests follow
 * started activities with AppHost.follow or launch until the expected screen appears. They then
 * confirm the outcome through the login_type and access_token preferences and the member info the
 * server returns for that token.
 */
package net.ky.lovealarm

import android.app.Activity
import android.view.View
import android.webkit.WebView
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity
import net.ky.lovealarm.AppHost.app
import net.ky.lovealarm.activity.login.LoginActivity
import net.ky.lovealarm.activity.login.SplashActivity
import net.ky.lovealarm.activity.login.TermsActivity
import net.ky.lovealarm.activity.main.MainActivity
import net.ky.lovealarm.util.sharedpreference.SharedPrefUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Start and routing, sign-in and terms (the program, API v2). */
@RunWith(RobolectricTestRunner::class)
class SignInTest {
    @Before
    fun setUp() = Backend.start()

    @Test
    fun savedSessionGoesHomeUntilItIsOlderThan30Days() {
        val member = Backend.signIn("kakao-1")
        AppHost.saveSession(member.token)
        assertTrue(AppHost.launch(until = MainActivity::class.java) is MainActivity)

        // The same token saved as 31 days old lands on Login instead, and the stored access token
        // is reset to an empty string.
        AppHost.saveSession(member.token, daysAgo = 31)
        assertTrue(AppHost.launch(until = LoginActivity::class.java) is LoginActivity)
        assertEquals("", SharedPrefUtil.getString(app, "access_token", ""))
    }

    @Test
    fun kakaoAndLineSignInReachTheServer() {
        // a new Kakao member is asked to agree to the terms
        val login = AppHost.start(LoginActivity::class.java)
        // The member signed in through Kakao has not agreed yet, as the backend info confirms, so
        // the app routes to Terms and records KAKAO as the login type.
        login.findViewById<View>(R.id.fl_login_kakao).performClick()
        assertTrue(AppHost.follow(login, until = TermsActivity::class.java) is TermsActivity)
        assertEquals("KAKAO", SharedPrefUtil.getString(app, "login_type", ""))
        assertFalse(Backend.info(SharedPrefUtil.getString(app, "access_token", "")!!)["agreement"].asBoolean)

        // a LINE member who has agreed goes home
        val line = Backend.signIn("line-standin-account", provider = "LINE")
        login.findViewById<View>(R.id.fl_login_line).performClick()
        assertTrue(AppHost.follow(login, until = MainActivity::class.java) is MainActivity)
        assertEquals("LINE", SharedPrefUtil.getString(app, "login_type", ""))
        assertEquals(line.id, Backend.info(SharedPrefUtil.getString(app, "access_token", "")!!)["id"].asString)
    }

    @Test
    fun googleAndAppleOpenTheirSignInAndAFailedGoogleStartReturnsToLogin() {
        val login = AppHost.start(LoginActivity::class.java)
        login.findViewById<View>(R.id.fl_login_google).performClick()
        // Google sign-in leaves the app for the Play services sign-in hub, started for a result.
        assertEquals(SignInHubActivity::class.java.name, shadowOf(login).nextStartedActivityForResult.intent.component!!.className)

        login.findViewById<View>(R.id.fl_login_apple).performClick()
        // Apple sign-in opens no separate activity. A dialog hosts a WebView as the first child of
        // its content view and loads Apple's authorize endpoint.
        val web = AppHost.dialog()!!.window!!.decorView.findViewById<View>(android.R.id.content).let { (it as android.view.ViewGroup).getChildAt(0) as WebView }
        assertTrue(shadowOf(web).lastLoadedUrl.startsWith("https://appleid.apple.com/auth/authorize?"))

        // With GOOGLE stored, Splash starts Google sign-in for a result. A cancelled result sends
        // the user back to Login.
        SharedPrefUtil.put(app, "login_type", "GOOGLE")
        val splash = AppHost.start(SplashActivity::class.java)
        val request = shadowOf(splash).nextStartedActivityForResult
        shadowOf(splash).receiveResult(request.intent, Activity.RESULT_CANCELED, null)
        assertTrue(AppHost.follow(splash, until = LoginActivity::class.java) is LoginActivity)
    }

    @Test
    fun termsNeedTheRequiredBoxThenRecordAgreementAndMarketing() {
        // agree = false gives a member who still has to accept the terms. Storing that member's
        // token lets the terms screen record the agreement for this member.
        val member = Backend.signIn("kakao-terms", agree = false)
        SharedPrefUtil.put(app, "access_token", member.token)
        val terms = AppHost.start(TermsActivity::class.java)
        val start = terms.findViewById<View>(R.id.bt_start)
        assertFalse(start.isEnabled)
        // cb_terms2 alone leaves start disabled, and cb_terms1 enables it. cb_terms2 being checked
        // is what the server later shows as marketing agreement.
        terms.findViewById<View>(R.id.cb_terms2).performClick()
        assertFalse(start.isEnabled)
        terms.findViewById<View>(R.id.cb_terms1).performClick()
        assertTrue(start.isEnabled)

        start.performClick()
        assertTrue(AppHost.follow(terms, until = MainActivity::class.java) is MainActivity)
        val info = Backend.info(member.token)
        assertTrue(info["agreement"].asBoolean)
        assertTrue(info["marketingAgreement"].asBoolean)
    }
}
