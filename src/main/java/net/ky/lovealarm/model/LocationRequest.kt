/*
 * Groups a uuid, a location id, a dwell count and a latitude and longitude.
 */
package net.ky.lovealarm.model

data class LocationRequest(
    val uuid: String,
    val locationId: Int,
    val dwellCount: Int,
    val latitude: Double,
    val longitude: Double
)
