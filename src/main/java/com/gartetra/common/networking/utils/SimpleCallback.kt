/*
 * Adapts a Retrofit Callback to one SimpleResponse handler, passing either the response or the
 * throwable with the other null, and ignoring results for null or cancelled calls.
 */
package com.gartetra.common.networking.utils

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

abstract class SimpleCallback<T> protected constructor(private val simpleResponse: SimpleResponse<T>) : Callback<T> {

    override fun onResponse(call: Call<T>?, response: Response<T>) {
        if (call != null && !call.isCanceled)
            simpleResponse.onResponse(call, response, null)
    }

    override fun onFailure(call: Call<T>?, t: Throwable?) {
        if (call != null && !call.isCanceled)
            simpleResponse.onResponse(call, null, t)
    }
}
