/*
 * Starts a Kakao, Google, Apple or LINE sign-in and reports the outcome through one shared
 * callback, token_return, as a success flag plus a token or code string. Each login method stores
 * its caller's callback in token_return before starting, so a later call replaces an earlier one
 * and only the most recent caller hears any result. Apple's flow runs in a WebView inside a
 * dialog, reads the redirect page and hands off to AppleInterface. The Google launcher is
 * registered when the object is built, so an instance must be created while its activity can still
 * register for results.
 */
package net.ky.lovealarm.utils

import android.app.Dialog
import android.content.Intent
import android.graphics.Rect
import android.net.Uri
import android.view.Window
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts

import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.kakao.sdk.auth.model.OAuthToken
import com.kakao.sdk.user.UserApiClient
import com.linecorp.linesdk.LoginDelegate
import com.linecorp.linesdk.LoginListener
import com.linecorp.linesdk.Scope
import com.linecorp.linesdk.auth.LineAuthenticationParams
import com.linecorp.linesdk.auth.LineLoginResult
import com.linecorp.linesdk.widget.LoginButton

import java.util.UUID

import org.json.JSONTokener

import net.ky.lovealarm.BaseActivity

class SNSLogin(var context : BaseActivity) {

    var func_return: ((Boolean, String, String, String)->Unit)? = null
    /**
     * Every result path invokes this with !!, so it must be set before any sign-in result arrives.
     */
    var token_return: ((Boolean, String)->Unit)? = null
    /**
     * Reads the account from the returned Intent; an ApiException from getResult is reported as
     * false with an empty string, otherwise the server auth code requested in loginGoogle is
     * passed on, both on the UI thread.
     */
    var loginGoogleResultToken : ActivityResultLauncher<Intent> = context.registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result -> val task = GoogleSignIn.getSignedInAccountFromIntent(result.data)
        try {
            val account = task.getResult(ApiException::class.java)!!

            this.context.runOnUiThread { token_return!!(true, account.serverAuthCode!!) }
        } catch (e: ApiException) {
            this.context.runOnUiThread { token_return!!(false, "") }
        }
    }

    fun loginKakao(func:(Boolean, String)->Unit) {
        token_return = func

        // An error takes precedence over a token; if both are null, nothing is reported.
        val callback: (OAuthToken?, Throwable?) -> Unit = { token, error ->
            if (error != null) {
                context.runOnUiThread { token_return!!(false, "") }
            }
            else if (token != null) {
                context.runOnUiThread { token_return!!(true, token.accessToken) }
            }
        }

        // Uses the KakaoTalk app when it can log in, otherwise Kakao account login; both share the
        // same callback.
        if (UserApiClient.instance.isKakaoTalkLoginAvailable(context)) {
            UserApiClient.instance.loginWithKakaoTalk(context, callback = callback)
        } else {
            UserApiClient.instance.loginWithKakaoAccount(context, callback = callback)
        }
    }

    // start google
    fun loginGoogle(func: (Boolean, String)->Unit) {
        token_return = func
        // Requests a server auth code, which is the value the launcher forwards, rather than an ID
        // token.
        var gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestServerAuthCode("YOUR_GOOGLE_SERVER_CLIENT_ID.apps.googleusercontent.com")
            .requestEmail()
            .build()

        loginGoogleResultToken.launch(GoogleSignIn.getClient(context, gso).signInIntent)
    }

    // start apple
    fun loginApple(func: (Boolean, String)->Unit) {
        token_return = func

        val state = UUID.randomUUID()
        val redirectUrl = "https://apple-login.example/authorizeAppleLogin"
        // With form_post the result is posted to redirectUrl, so the code is read from the page
        // that URL renders, not from query parameters.
        val url = "https://appleid.apple.com/auth/authorize?client_id=YOUR_APPLE_SERVICE_ID" +
                "&redirect_uri=$redirectUrl" +
                "&response_type=code" +
                "&scope=name%20email" +
                "&response_mode=form_post" +
                "&state=$state"

        val appledialog = Dialog(context)
        val appleinterface = AppleInterface(appledialog, this)
        // Both overrides load each navigation in this same WebView so the flow stays inside the
        // dialog; the String overload serves older API levels.
        val webViewClient: WebViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                view?.loadUrl(request?.url.toString())
                return true
            }

            @SuppressWarnings("deprecation")
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                view.loadUrl(url)
                return true
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)

                // hand the content of the page's first <pre> element to AppleInterface.getHtml
                val loaded = url?.let { Uri.parse(it) }
                val expected = Uri.parse(redirectUrl)
                // Only scheme, host and path are compared, so a query string or fragment on the
                // redirect still matches.
                if (loaded != null && loaded.scheme == expected.scheme && loaded.host == expected.host && loaded.path == expected.path) {
                    // The script result arrives JSON-encoded, so a string comes quoted;
                    // JSONTokener unquotes it, and a non-string result such as null when no pre
                    // element exists is dropped.
                    view?.evaluateJavascript("document.getElementsByTagName('pre')[0].innerHTML") { value ->
                        val html = JSONTokener(value).nextValue() as? String
                        if (html != null) {
                            // getHtml parses this text as a JSON object and reads "code", so the
                            // pre element must hold JSON with that key.
                            appleinterface.getHtml(html)
                        }
                    }
                }

                // Runs after every page load and sets the WebView height to 90% of the visible
                // frame, e.g. a 2000 px frame gives 1800 px.
                val displayRectangle = Rect()
                val window: Window? = context.window
                window?.decorView?.getWindowVisibleDisplayFrame(displayRectangle)
                val params = view?.layoutParams
                params?.height = (displayRectangle.height() * 0.9f).toInt()
                view?.layoutParams = params
            }
        }
        val webView = WebView(context).apply {
            isVerticalScrollBarEnabled = false
            isHorizontalScrollBarEnabled = false
            setWebViewClient(webViewClient)
            settings.javaScriptEnabled = true
            loadUrl(url)
        }
        // No cancel or dismiss listener is set, so closing the dialog any way other than getHtml
        // reports nothing to token_return.
        appledialog.setContentView(webView)
        appledialog.show()
    }

    fun loginLine(func: (Boolean, String)->Unit) {
        token_return = func
        val loginDelegate = LoginDelegate.Factory.create()

        // The button is not added to any layout; it carries channel, scope and listener settings
        // and is clicked in code to start LINE login.
        val lineButton = LoginButton(context).apply {
            setChannelId("YOUR_LINE_CHANNEL_ID")
            enableLineAppAuthentication(true)
            setAuthenticationParams(LineAuthenticationParams.Builder().scopes(listOf(Scope.PROFILE)).build())
            setLoginDelegate(loginDelegate)
            addLoginListener(object : LoginListener {
                override fun onLoginSuccess(result: LineLoginResult) {
                    // Success without a credential or access token still reports true, with an
                    // empty string.
                    token_return!!(true, result?.lineCredential?.accessToken?.tokenString ?: "")
                }
                override fun onLoginFailure(result: LineLoginResult?) {
                    token_return!!(false, "")
                }
            })
        }
        // callOnClick runs the button's click handling, which starts login with the settings
        // applied above.
        lineButton.callOnClick()
    }
}
