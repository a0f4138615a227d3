/*
 * Profile fields from the login reply. Each is nullable because Gson leaves absent JSON keys null.
 * The key "alias.mailId" is matched as one literal name, not a nested path.
 */
package com.gartetra.radio.backend.model.apngateway

import com.google.gson.annotations.SerializedName

internal data class Profile(
  @SerializedName("user_type") val userType: String?,
  @SerializedName("hash_id") val hashId: String?,
  @SerializedName("profile_id") val profileId: String?,
  @SerializedName("gigyaId") val gigyaId: String?,
  @SerializedName("wt_id") val wtId: String?,
  @SerializedName("alias.mailId") val aliasMailId: String?,
  @SerializedName("sn") val surname: String?,
  @SerializedName("givenname") val name: String?
)
