/*
 * Retrofit API that posts a raw request body to login and decodes a ProfileResponse.
 */
package it.gartetra.sso.gedi.network

import it.gartetra.sso.gedi.model.ProfileResponse

import okhttp3.RequestBody

import retrofit2.http.Body
import retrofit2.http.POST

interface SSOService {

    @POST("login")
    suspend fun callLogin(
        @Body params: RequestBody
    ): ProfileResponse
}
