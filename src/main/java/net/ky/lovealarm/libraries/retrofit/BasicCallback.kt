/*
 * A Retrofit Callback with empty onResponse and onFailure, so subclasses override only the outcome
 * they need.
 */
package net.ky.lovealarm.libraries.retrofit

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

open class BasicCallback<T> : Callback<T> {
    override fun onResponse(call: Call<T>, response: Response<T>) {
    }

    override fun onFailure(call: Call<T>, t: Throwable) {
    }
}
