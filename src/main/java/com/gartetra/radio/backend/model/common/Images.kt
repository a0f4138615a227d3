/*
 * Holds image references for one item, keyed by pixel size, with each field read from a JSON key
 * of the form size_WxH. Three derived getters each pick one value for a display shape. They check
 * their sizes in a fixed order and return the first that is neither null nor blank.
 */
package com.gartetra.radio.backend.model.common

import com.google.gson.annotations.SerializedName

data class Images(
    @SerializedName("size_1200x675")
    val size1200x675: String?,
    @SerializedName("size_1200x627")
    val size1200x627: String?,
    @SerializedName("size_320x167")
    val size320x167: String?,
    @SerializedName("size_640x360")
    val size640x360: String?,
    @SerializedName("size_640x640")
    val size640x640: String?,
    @SerializedName("size_800x418")
    val size800x418: String?,
    @SerializedName("size_160x160")
    val size160x160: String?,
    @SerializedName("size_1200x1200")
    val size1200x1200: String?,
    @SerializedName("size_640x334")
    val size640x334: String?,
    @SerializedName("size_320x320")
    val size320x320: String?,
    @SerializedName("size_800x450")
    val size800x450: String?,
    @SerializedName("size_800x800")
    val size800x800: String?,
    @SerializedName("size_480x320")
    val size480x320: String?,
    @SerializedName("size_1400x1400")
    val size1400x1400: String?,
    @SerializedName("size_136x80")
    val size136x80: String?,
    @SerializedName("size_1280x720")
    val size1280x720: String?
) {
    /**
     * Prefers 320x320, then 160x160, and is null if both are null or blank; e.g. size320x320 = ""
     * and size160x160 = "a" gives "a".
     */
    val smallSquareImage: String?
        get() = when {
            !size320x320.isNullOrBlank() -> size320x320
            !size160x160.isNullOrBlank() -> size160x160
            else -> null
        }

    /**
     * Falls back to smallSquareImage, so this is null only when all four square sizes are null or
     * blank.
     */
    val largeSquareImage: String?
        get() = when {
            !size800x800.isNullOrBlank() -> size800x800
            !size640x640.isNullOrBlank() -> size640x640
            else -> smallSquareImage
        }

    /**
     * Checks five wide sizes from 1280x720 down, with no square fallback.
     */
    val bannerImage: String?
        get() = when {
            !size1280x720.isNullOrBlank() -> size1280x720
            !size1200x675.isNullOrBlank() -> size1200x675
            !size1200x627.isNullOrBlank() -> size1200x627
            !size800x450.isNullOrBlank() -> size800x450
            !size800x418.isNullOrBlank() -> size800x418
            else -> null
        }
}
