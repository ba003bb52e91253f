/*
 * Declares location endpoints for posting a dwell location and fetching the location list.
 */
package net.ky.lovealarm.libraries.retrofit

import net.ky.lovealarm.model.LocationInfo
import net.ky.lovealarm.model.LocationRequest
import net.ky.lovealarm.model.LocationResult

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

interface LocationApi {
    /**
     * The LocationRequest is serialized as a JSON request body.
     */
    @POST("/api/v1/location/dwell")
    fun dwell(@Body location:LocationRequest): Call<LocationResult>

    @GET("/api/v1/location")
    fun location(): Call<List<LocationInfo>>
}
