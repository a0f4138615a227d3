/*
 * Gson model of the bind reply, read only through its status code.
 */
package com.gartetra.radio.backend.model.apngateway

import com.google.gson.annotations.SerializedName

internal data class BindResponse(
  @SerializedName("status") val status: Int
) {

  /**
   * Only 200 is success. Any other code, including the named ones below, returns false.
   */
  fun isSuccess() = status == STATUS_OK

  companion object {
    private const val STATUS_OK = 200
    private const val STATUS_INVALID_PROFILE = 551
    private const val STATUS_INVALID_PASSWORD = 554
    private const val STATUS_NO_SUBSCRIBER = 559
    private const val STATUS_DELETED = 550
  }
}
