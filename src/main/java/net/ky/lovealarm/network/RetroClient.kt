/*
 * Builds the Retrofit service and runs its calls. create gives every request a Bearer header from
 * the stored access token and uses Gson for bodies. call enqueues a request and turns each outcome
 * into a success flag plus body.
 */
package net.ky.lovealarm.network

import net.ky.lovealarm.BaseActivity
import net.ky.lovealarm.util.sharedpreference.SharedPrefUtil
import net.ky.lovealarm.views.MainApplication

import okhttp3.OkHttpClient

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetroClient {
    fun create(): RetrofitBaseApiService {
        val client = OkHttpClient.Builder()
            .addInterceptor { chain ->
                val accessToken = SharedPrefUtil.getString(MainApplication.getInstance(), "access_token", "")
                // The token is read from preferences on each request, not once in create, so a
                // token saved after the service is built is still sent.
                chain.proceed(chain.request().newBuilder()
                    .addHeader("Authorization", "Bearer $accessToken")
                    .build())
            }
            .build()

        // 서버 주소 (설정 "lovealarm.server")
        return Retrofit.Builder().baseUrl(System.getProperty("lovealarm.server", "https://api.service.example"))
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(RetrofitBaseApiService::class.java)
    }

    // 결과는 UI 스레드에서 전달 (성공 여부, body)
    fun <T> call(activity: BaseActivity, call: Call<T>, callback: (Boolean, T?) -> Unit) {
        call.enqueue(object : Callback<T> {
            override fun onResponse(call: Call<T>, response: Response<T>) {
                val body = response.body()
                // Success needs both a 2xx status and a non-null body, so a 2xx reply with no body
                // reports false with null, the same as a network failure.
                activity.runOnUiThread { callback(response.isSuccessful && body != null, body) }
            }

            override fun onFailure(call: Call<T>, t: Throwable) {
                activity.runOnUiThread { callback(false, null) }
            }
        })
    }
}
