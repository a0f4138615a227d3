/*
 * Gson model of the login reply. The profile may be null, so callers must handle it missing.
 */
package com.gartetra.radio.backend.model.apngateway

import com.google.gson.annotations.SerializedName

internal data class LoginResponse(
  @SerializedName("status") val status: Int,
  @SerializedName("authorization") val authorization: Boolean,
  @SerializedName("profile") val profile: Profile?
)
