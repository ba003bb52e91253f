/*
 * Declares member account endpoints: profile and settings, OAuth2 login and logout, withdrawal,
 * push and marketing preferences, coupons, joining, and deep-link actions. Paths without a leading
 * slash resolve relative to the base URL's path, while paths with one resolve against its host
 * root.
 */
package net.ky.lovealarm.libraries.retrofit

import net.ky.lovealarm.model.Authorize
import net.ky.lovealarm.model.DeepLinkActionResponse
import net.ky.lovealarm.model.Gift
import net.ky.lovealarm.model.JoinMember
import net.ky.lovealarm.model.ModifyUser
import net.ky.lovealarm.model.Setting
import net.ky.lovealarm.model.User

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface UserApi {
    @GET("api/v1/member/info")
    fun info(): Call<User>

    @GET("api/v1/member/settings")
    fun setting(): Call<Setting>

    @POST("/api/v1/oauth2/authentication")
    fun authorize(@Body authorize: Authorize): Call<User>

    /**
     * Call<Void> means only the HTTP status is used, and any response body is discarded.
     */
    @POST("/api/v1/member/withdraw")
    fun withdraw(): Call<Void>

    @POST("/api/v1/oauth2/logout")
    fun logout(): Call<Void>

    /**
     * The value travels as a query parameter, so this POST has no request body.
     */
    @POST("api/v1/member/push")
    fun updatePush(@Query("value") value:String): Call<Void>

    @POST("api/v1/member/messageToken")
    fun updateMessageToken(@Query("value") value:String): Call<Void>

    @POST("api/v1/member/marketing-agreement")
    fun updateMarketingAgreement(@Query("value") value:Boolean): Call<Void>

    @POST("api/v1/member/info")
    fun updateInfo(@Body modifyUser: ModifyUser): Call<Void>

    @GET("api/v1/member/coupon")
    fun couponList(): Call<List<Gift>>

    @POST("/api/v1/member/start")
    fun start(@Body member: JoinMember): Call<Void>

    @POST("/api/v1/member/applyDeepLinkAction")
    fun applyDeepLinkAction(@Query("value") value:String): Call<DeepLinkActionResponse>

}
