// Stand-in for the Kakao SDK v2 (com.kakao.sdk, auth module): the SDK is not served by any registry here
// and Kakao's sign-in service cannot be reached. The token UserApiClient hands back.
package com.kakao.sdk.auth.model

class OAuthToken(val accessToken: String)
