/*
 * Gson model of the unbind reply, with an optional message.
 */
package com.gartetra.radio.backend.model.apngateway

import com.google.gson.annotations.SerializedName

internal data class UnbindResponse(
  @SerializedName("status") val status: Int,
  @SerializedName("message") val message: String?
) {

  /**
   * Success is only status 200. Code 507 and any other code return false.
   */
  fun isSuccess() = status == STATUS_OK

  companion object {
    private const val STATUS_OK = 200
    private const val STATUS_INTERNAL_ERROR = 507
  }
}
