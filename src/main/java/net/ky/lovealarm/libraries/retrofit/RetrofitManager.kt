/*
 * Builds Retrofit service implementations for the API interfaces against one base URL. Each create
 * call builds a new OkHttp client whose interceptor stamps every request with the stored access
 * token and the app language. Gson converts the JSON, and callbacks of enqueued Calls are
 * delivered on the main thread.
 */
package net.ky.lovealarm.libraries.retrofit

import java.io.IOException

import androidx.core.content.ContextCompat

import net.ky.lovealarm.util.sharedpreference.SharedPrefUtil
import net.ky.lovealarm.views.MainApplication

import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

import rx.schedulers.Schedulers

class RetrofitManager {
    /**
     * The base URL is resolved once at construction, so an unparsable URL makes the constructor
     * throw NullPointerException.
     */
    private val baseUrl = getBaseUrl()

    private fun getHttpClient(): OkHttpClient {
        return OkHttpClient.Builder()
            .addInterceptor(object : Interceptor {
                @Throws(IOException::class)
                override fun intercept(chain: Interceptor.Chain): Response {
                    // The token is read on every request, so a token saved after the client was
                    // built is still sent. With no stored token, the header is just "Bearer ".
                    val accessToken = SharedPrefUtil.getString(MainApplication.getInstance(), "access_token", "")
                    val original = chain.request()
                    val request = original.newBuilder()
                    request.addHeader("Authorization", "Bearer $accessToken")
                    request.addHeader("Accept-Language", MainApplication.getInstance().language)

                    val newRequest = request.build()
                    return chain.proceed(newRequest)
                }
            })
            .build()
    }

    private fun getLogInterceptor(): HttpLoggingInterceptor {
        val loggingInterceptor = HttpLoggingInterceptor()
        loggingInterceptor.level = HttpLoggingInterceptor.Level.BODY
        return loggingInterceptor
    }

    private fun getBaseUrl(): HttpUrl {
        // The lovealarm.server system property overrides the built-in default URL.
        return System.getProperty("lovealarm.server", "https://api.service.example").toHttpUrlOrNull() ?: throw NullPointerException()
    }

    fun <T> create(apiClass: Class<T>): T {
        return create(baseUrl, apiClass)
    }

    private fun <T> create(baseUrl: HttpUrl, apiClass: Class<T>): T {
        return Retrofit.Builder().baseUrl(baseUrl)
            .client(getHttpClient())
            .callbackExecutor(ContextCompat.getMainExecutor(MainApplication.getInstance()))
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
            .build()
            .create(apiClass)
    }
}
