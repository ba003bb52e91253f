/*
 * An access token plus account fields; id, profileUrl and push may be null.
 */
package net.ky.lovealarm.network.response

data class RES_AUTHORIZE(
    val accessToken: String,
    val agreement: Boolean,
    val id: String?,
    val nickname: String,
    val privacy: Int,
    val profileUrl: String?,
    val likes: Long,
    val accumulateLikes: Long,
    val marketingAgreement: Boolean,
    val push: String?
)
