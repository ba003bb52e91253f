// Stand-in for the LINE SDK (com.linecorp.linesdk): the SDK is not served by any registry here
// and LINE's sign-in service cannot be reached. Clicking it signs in a stand-in account and
// reports it to each listener, so the app's own flow goes on to its server with that token.
package com.linecorp.linesdk.widget

import android.content.Context
import android.widget.Button
import com.linecorp.linesdk.LineAccessToken
import com.linecorp.linesdk.LineCredential
import com.linecorp.linesdk.LoginDelegate
import com.linecorp.linesdk.LoginListener
import com.linecorp.linesdk.auth.LineAuthenticationParams
import com.linecorp.linesdk.auth.LineLoginResult

class LoginButton(context: Context) : Button(context) {

    private val loginListeners = mutableListOf<LoginListener>()

    init {
        setOnClickListener {
            val result = LineLoginResult(LineCredential(LineAccessToken(STAND_IN_ACCOUNT_TOKEN)))
            loginListeners.forEach { it.onLoginSuccess(result) }
        }
    }

    // the stand-in signs in without a channel, the LINE app or a sign-in screen:
    // these settings are taken and not used
    fun setChannelId(channelId: String) {
    }

    fun enableLineAppAuthentication(enable: Boolean) {
    }

    fun setAuthenticationParams(params: LineAuthenticationParams) {
    }

    fun setLoginDelegate(loginDelegate: LoginDelegate) {
    }

    fun addLoginListener(loginListener: LoginListener) {
        loginListeners.add(loginListener)
    }

    companion object {
        private const val STAND_IN_ACCOUNT_TOKEN = "line-standin-account"
    }
}
