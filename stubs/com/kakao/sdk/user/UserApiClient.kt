// Stand-in for the Kakao SDK v2 (com.kakao.sdk, user module): the SDK is not served by any registry here
// and Kakao's sign-in service cannot be reached. It signs in a stand-in account, so the app's own flow
// goes on to its server with that token.
package com.kakao.sdk.user

import android.content.Context
import com.kakao.sdk.auth.model.OAuthToken

class UserApiClient {

    // KakaoTalk is not installed here
    fun isKakaoTalkLoginAvailable(context: Context): Boolean = false

    /**
     * Calls back at once with a fixed token, unlike the SDK, which answers only after the user
     * signs in.
     */
    fun loginWithKakaoTalk(context: Context, callback: (token: OAuthToken?, error: Throwable?) -> Unit) {
        callback(OAuthToken(STAND_IN_ACCOUNT_TOKEN), null)
    }

    fun loginWithKakaoAccount(context: Context, callback: (token: OAuthToken?, error: Throwable?) -> Unit) {
        callback(OAuthToken(STAND_IN_ACCOUNT_TOKEN), null)
    }

    companion object {
        private const val STAND_IN_ACCOUNT_TOKEN = "kakao-standin-account"

        val instance = UserApiClient()
    }
}
