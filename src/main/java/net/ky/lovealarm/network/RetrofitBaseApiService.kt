/*
 * Declares the HTTP calls the app makes through Retrofit, and each method returns a Call that the
 * caller must execute or enqueue itself. Most endpoints sit under /api/v2 and take no
 * Authorization argument. The /auth, /order and /inventory calls take the Authorization value as
 * an explicit header argument on each call. Request bodies are mostly untyped HashMap<String, Any>
 * maps serialized by the Retrofit instance's converter, and responses map onto the RES_ classes.
 */
package net.ky.lovealarm.network

import java.util.ArrayList
import java.util.HashMap

import net.ky.lovealarm.network.response.RES_APP_INFO
import net.ky.lovealarm.network.response.RES_AUTHORIZE
import net.ky.lovealarm.network.response.RES_BADGES
import net.ky.lovealarm.network.response.RES_CENTERS
import net.ky.lovealarm.network.response.RES_COUPONS
import net.ky.lovealarm.network.response.RES_HEARTS_ALARM
import net.ky.lovealarm.network.response.RES_HEARTS_HISTORIES
import net.ky.lovealarm.network.response.RES_HEARTS_HISTORIES_LASTEST
import net.ky.lovealarm.network.response.RES_LOCATIONS
import net.ky.lovealarm.network.response.RES_MEMBER_ABAILABLE
import net.ky.lovealarm.network.response.RES_NONE
import net.ky.lovealarm.network.response.RES_NOTICES
import net.ky.lovealarm.network.response.RES_THEMES

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface RetrofitBaseApiService {
    /**
     * The map's keys are sent as the body's field names unchanged, so the caller decides which
     * fields the server receives.
     */
    @POST("/api/v2/oauth2/authentication")
    fun Authorize(@Body param: HashMap<String, Any>): Call<RES_AUTHORIZE>

    @GET("/api/v2/app/info")
    fun AppInfo(@Query("os") os: String): Call<RES_APP_INFO>

    @POST("/api/v2/members/agreement")
    fun Agreement(): Call<RES_AUTHORIZE>

    @GET("/api/v2/members/info")
    fun MemberInfo(): Call<RES_AUTHORIZE>

    @POST("/api/v2/members/reset/accumulate-hearts")
    fun ResetAccumulateHearts(): Call<RES_NONE>

    /**
     * Same path as MemberInfo but with POST, so the HTTP method alone selects reading versus
     * editing.
     */
    @POST("/api/v2/members/info")
    fun EditMemberInfo(@Body param: HashMap<String, Any>): Call<RES_AUTHORIZE>

    @GET("/api/v2/members/available/{id}")
    fun MemberAvailable(
            @Path("id") path: String): Call<RES_MEMBER_ABAILABLE>

    @GET("/api/v2/locations")
    fun Locations(): Call<RES_LOCATIONS>

    @POST("/api/v2/locations/alarm")
    fun LocationsAlarm(@Body param: HashMap<String, Any>): Call<RES_NONE>

    /**
     * All six query parameters are non-null, so every filter and paging value is always sent;
     * Retrofit drops a query parameter only when its value is null.
     */
    @GET("/api/v2/hearts/histories")
    fun HeartsHistories(
            @Query("pageNum") pageNum: Int,
            @Query("pageSize") pageSize: Int,
            @Query("searchType") searchType: String,
            @Query("sortType") sortType: String,
            @Query("startDt") startDt: String,
            @Query("endDt") endDt: String): Call<RES_HEARTS_HISTORIES>

    @GET("/api/v2/hearts/histories/latest")
    fun HeartsHistoriesLatest(): Call<RES_HEARTS_HISTORIES_LASTEST>

    @POST("/api/v2/hearts/alarm")
    fun HeartsAlarm(@Body param: HashMap<String, Any>): Call<RES_HEARTS_ALARM>

    @POST("/api/v2/hearts/alarm/self-test")
    fun SelfAlarmTest(): Call<RES_NONE>

    @GET("/api/v2/app/themes")
    fun Themes(): Call<RES_THEMES>

    @GET("/api/v2/app/notices")
    fun Notices(): Call<RES_NOTICES>

    @GET("/api/v2/coupons")
    fun Coupons(): Call<RES_COUPONS>

    @GET("/api/v2/members/badges")
    fun Badges(): Call<RES_BADGES>

    @POST("/api/v2/members/badges/{badgeKey}")
    fun GetBadges(@Path("badgeKey") badgeKey: String): Call<RES_NONE>

    /**
     * Overloaded with the next method on the same path: this one sends the value as a query
     * string, and the other sends a map as the request body.
     */
    @POST("/api/v2/members/push")
    fun PushAgreement(@Query("value") value: String): Call<RES_AUTHORIZE>

    @POST("/api/v2/members/push")
    fun PushAgreement(@Body param: HashMap<String, Any>): Call<RES_AUTHORIZE>

    @POST("/api/v2/members/withdraw")
    fun MemberWithdraw(@Body param: HashMap<String, Any>): Call<RES_NONE>

    @POST("/api/v2/members/marketing-agreement")
    fun MarketingAgreement(@Query("value") enabled: Boolean): Call<RES_AUTHORIZE>

    @FormUrlEncoded
    @POST("/auth/oauth/token")
    fun Login(
            @Header("Authorization") header: String,
            @Field("username") username: String,
            @Field("password") password: String,
            @Field("grant_type") grant_type: String,
            @Field("center_list") center_list: String
    ): Call<RES_CENTERS>

    @GET("/order/return/{co_nm}")
    fun OrderReturn(@Header("Authorization") header: String, @Path("co_nm") shoppingMall: String, @Query("rtnInvoNo") rtnInvoNo: String, @Query("invoNo") invoNo: String, @Query("odrNm") odrNm: String): Call<RES_CENTERS>

    @POST("/auth/centers")
    fun Centers(
            @Body body: HashMap<String, Any>
    ): Call<RES_CENTERS>

    /**
     * When a Kotlin caller omits the last two arguments, gds_attr=NOMAL and count=true are still
     * sent as query parameters.
     */
    @GET("/inventory/inventory/move")
    fun InventoryMove(@Header("Authorization") header: String, @Query("co_nm") shoppingMall: String, @Query("bcd") bcd: String, @Query("gds_attr") gds_attr: String = "NOMAL", @Query("count") count: Boolean = true): Call<RES_CENTERS>

    /**
     * Same path as the GET above, but this overload sends an untyped list as the body instead of
     * query parameters.
     */
    @POST("/inventory/inventory/move")
    fun InventoryMove(@Header("Authorization") header: String, @Body param: ArrayList<Any>): Call<RES_CENTERS>
}
