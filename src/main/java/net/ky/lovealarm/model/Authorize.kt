/*
 * Four non-null strings: auth code, provider, messaging token and nickname.
 */
package net.ky.lovealarm.model

data class Authorize(
    val authCode: String,
    val provider: String,
    val messageToken: String,
    val nickname: String
)
