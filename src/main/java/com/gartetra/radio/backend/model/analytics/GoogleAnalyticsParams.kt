/*
 * Holds six optional string values that Gson reads and writes under the keys given in each
 * SerializedName annotation rather than under the property names.
 */
package com.gartetra.radio.backend.model.analytics

import com.google.gson.annotations.SerializedName

data class GoogleAnalyticsParams(
    @SerializedName("video_VideoLivello1")
    val lv1: String?,
    @SerializedName("video_VideoLivello2")
    val lv2: String?,
    @SerializedName("video_VideoLivello3")
    val lv3: String?,
    @SerializedName("video_VideoLivello4")
    val lv4: String?,
    @SerializedName("video_VideoLivello5")
    val lv5: String?,
    @SerializedName("video_VideoLivello6")
    val lv6: String?,
)
