/*
 * Retrofit API for the gateway's login, bind and unbind calls, each posting a JSON body from a
 * coroutine. Returning Response lets callers check the HTTP status before reading the body.
 */
package com.gartetra.radio.backend.model.apngateway

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

internal interface APNGatewayService {

  @POST("login")
  suspend fun login(@Body loginParams: APNParams): Response<LoginResponse>

  @POST("binddevice2profile")
  suspend fun bindDeviceToProfile(@Body bindToProfile: BindToProfile): Response<BindResponse>

  /**
   * Takes plain APNParams with no gigyaId, unlike the bind call.
   */
  @POST("unbinddevice2profile")
  suspend fun unbindDeviceToProfile(@Body loginParams: APNParams): Response<UnbindResponse>
}
