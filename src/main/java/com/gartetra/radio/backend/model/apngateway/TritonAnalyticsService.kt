/*
 * Retrofit endpoint that posts a TritonAnalytics request as the JSON body, with the organization
 * id and source as query parameters.
 */
package com.gartetra.radio.backend.model.apngateway

import com.gartetra.radio.backend.model.common.TritonAnalytics
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query

interface TritonAnalyticsService {

  /**
   * When utmSource is null, Retrofit leaves that query parameter out.
   */
  @POST("api/consumption/events")
  suspend fun sendSession(
    @Query("organizationId") organizationId: String,
    @Query("utm_source") utmSource: String?,
    @Body request: TritonAnalytics.Request
  ): Response<TritonAnalytics.Response>
}
