/*
 * One callback for both outcomes: the response on success, the throwable on failure.
 */
package com.gartetra.common.networking.utils

import retrofit2.Call
import retrofit2.Response

interface SimpleResponse<T> {
    fun onResponse(call: Call<T>, response: Response<T>?, t: Throwable?)
}
