/*
 * A location id with coordinates, a radius and an end date string.
 */
package net.ky.lovealarm.model

data class LocationInfo(
    val id: Int,
    val latitude: Double,
    val longitude: Double,
    val radius: Double,
    val endDt: String
)
