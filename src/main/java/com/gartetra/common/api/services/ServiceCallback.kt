/*
 * Adapts Retrofit's two-method Callback to one lambda: success passes the response with a null
 * error, and failure passes a null response with the throwable.
 */
package com.gartetra.common.api.services

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 *
 * REST ServiceCallback
 *
 */
class ServiceCallback<T : Any>(private val callback: (Call<T>, Response<T>?, Throwable?) -> Unit) : Callback<T> {
    override fun onResponse(call: Call<T>, response: Response<T>?) {
        callback(call, response, null)
    }

    override fun onFailure(call: Call<T>, t: Throwable?) {
        callback(call, null, t)
    }
}
