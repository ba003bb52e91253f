/*
 * Two integer counts, dwell and likes, neither of them nullable.
 */
package net.ky.lovealarm.model

data class LocationResult(
    val dwell: Int,
    val likes: Int
)
