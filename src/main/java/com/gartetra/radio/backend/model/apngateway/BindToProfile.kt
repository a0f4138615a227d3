/*
 * Login parameters plus a gigyaId, sent as the bind request body. Gson serializes the inherited
 * fields too.
 */
package com.gartetra.radio.backend.model.apngateway

import com.google.gson.annotations.SerializedName

internal class BindToProfile(
  appVersionCode: String,
  deviceId: String,
  connectivity: String,
  @SerializedName("gigyaId") val gigyaId: String
) : APNParams(appVersionCode, deviceId, connectivity) {
}
