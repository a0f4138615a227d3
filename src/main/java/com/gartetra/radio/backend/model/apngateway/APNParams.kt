/*
 * Builds the device and app parameters sent with each gateway request, with Gson turning each
 * annotated property into a JSON key. The short constructor fills the device fields from the
 * current locale, time zone and Build values. Subclasses add fields of their own.
 */
package com.gartetra.radio.backend.model.apngateway

import android.os.Build
import com.google.gson.annotations.SerializedName
import com.gartetra.radio.backend.utils.md5
import java.util.Locale
import java.util.TimeZone

internal open class APNParams(
  @SerializedName("app_id") val appId: String,
  @SerializedName("app_version") val appVersionCode: String,
  @SerializedName("lang") val language: String,
  @SerializedName("time_zone") val timeZone: String,
  @SerializedName("dev_type") val deviceType: String,
  @SerializedName("os_version") val osVersion: String,
  @SerializedName("os_name") val osName: String,
  @SerializedName("dev_id") val deviceId: String,
  @SerializedName("connection_type") val connectionType: String
) {

  /**
   * Computed once at construction: deviceId is joined to a key with a colon and passed to md5. It
   * is a stored property, so Gson sends it as "hash".
   */
  @SerializedName("hash")
  val hash = deviceId.digest()

  /**
   * Takes only the values the device cannot supply itself, and fixes appId and osName.
   */
  constructor(
    appVersionCode: String,
    deviceId: String,
    connectivity: String
  ) : this(
    appId = "it.radiocapital.android",
    appVersionCode = appVersionCode,
    language = Locale.getDefault().language,
    timeZone = TimeZone.getDefault().id,
    deviceType = Build.MODEL,
    osVersion = Build.VERSION.RELEASE,
    osName = "Android",
    deviceId = deviceId,
    connectionType = connectivity
  )

  // MD5 of "<value>:<secretKey>"
  private fun String.digest(secretKey: String = "YOUR_SECRET_KEY") = "$this:$secretKey".md5()
}
