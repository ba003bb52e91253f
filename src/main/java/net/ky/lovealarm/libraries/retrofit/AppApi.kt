/*
 * Declares the endpoints for app info and the notice list; each returns a Call that the caller
 * executes or enqueues.
 */
package net.ky.lovealarm.libraries.retrofit

import net.ky.lovealarm.model.AppInfo
import net.ky.lovealarm.model.Notice

import retrofit2.Call
import retrofit2.http.GET

interface AppApi {
    @GET("/api/v1/app/info")
    fun info(): Call<AppInfo>

    @GET("/api/v1/app/notice")
    fun notices(): Call<List<Notice>>

}
