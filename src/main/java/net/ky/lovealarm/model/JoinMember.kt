/*
 * Holds an int privacy value, a required nickname and a marketing agreement flag.
 */
package net.ky.lovealarm.model

data class JoinMember(
    val privacy: Int,
    val nickname: String,
    val marketingAgreement: Boolean
)
