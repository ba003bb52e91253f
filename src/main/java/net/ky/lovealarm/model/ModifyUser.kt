/*
 * Carries the privacy value and nickname to change for a user.
 */
package net.ky.lovealarm.model

data class ModifyUser(
    val privacy: Int,
    val nickname: String
)
