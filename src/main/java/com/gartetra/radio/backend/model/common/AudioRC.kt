/*
 * Gson model of one audio item. Its JSON keys are mapped by SerializedName, and custom adapters
 * read the images, season references and analytics parameters. On top of the raw fields it derives
 * a duration in seconds, picks a display image through a fallback order, and chooses a playable
 * stream URL.
 */
package com.gartetra.radio.backend.model.common

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.gartetra.radio.backend.adapters.GoogleAnalyticsJsonDeserializer
import com.gartetra.radio.backend.adapters.ImagesJsonDeserializer
import com.gartetra.radio.backend.adapters.SeasonRefDeserializer
import com.gartetra.radio.backend.model.analytics.GoogleAnalyticsParams

data class AudioRC (

    @SerializedName("id") val id: Int,
    @SerializedName("images")
    @JsonAdapter(ImagesJsonDeserializer::class)
    val images: Images?,
    @SerializedName("datePublished") val datePublished: String?,
    @SerializedName("name") val name: String?,
    @SerializedName("image") var image: String?,
    @SerializedName("mp3_url") val mp3URL: String?,
    @SerializedName("hls_url") val hlsURL: String?,
    @SerializedName("speakers") val speakers: List<Speaker>?,
    @SerializedName("serie") val seriesReference: ShowRef?,
    @SerializedName("serie_season")
    @JsonAdapter(SeasonRefDeserializer::class)
    val seriesSeasons: SeasonRef?,
     @SerializedName("program") val programReference: ShowRef?,
    @SerializedName("program_seasons")
    @JsonAdapter(SeasonRefDeserializer::class)
    val programSeasons: SeasonRef?,
    @SerializedName("duration") val duration: String?,
    @SerializedName("triton") val triton: Triton?,
    @SerializedName("url") val url: String?,
    @SerializedName("ga")
    @JsonAdapter(GoogleAnalyticsJsonDeserializer::class)
    val ga: GoogleAnalyticsParams?
) {
    // Colon-separated duration converted to seconds
    val durationSeconds: Int? = duration?.let {
        val parts = it.split(":")

        // The third field is counted as hours and the first as seconds, so "30:15:02" gives 2*3600
        // + 15*60 + 30 = 8130. Fewer than three fields, or a non-numeric field, throws.
        parts.component3().toInt() * 3600 + parts.component2()
            .toInt() * 60 + parts.component1().toInt()
    }

    fun getAudioImage(): String? {
        // Returns the first non-blank value of image, the large square image and the small square
        // image, or null if all of them are null or blank.
        return image.takeIf { !it.isNullOrBlank() }
            ?: images?.largeSquareImage.takeIf { !it.isNullOrBlank() }
            ?: images?.smallSquareImage.takeIf { !it.isNullOrBlank() }
    }

    fun audioLink(): String? {
        // HLS is preferred over MP3. Each URL is returned only if it ends exactly with its
        // expected extension, and the check is case-sensitive.
        hlsURL?.let {
            if (it.endsWith(".m3u8")) {
                return hlsURL
            }
        }

        mp3URL?.let {
            if (it.endsWith(".mp3")) {
                return mp3URL
            }
        }

        return null
    }
}
