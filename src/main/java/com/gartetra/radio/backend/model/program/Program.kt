/*
 * Models a radio program as Gson reads it, shaped like the podcast model but with program seasons
 * and a mutable speaker list. Helpers pick a non-blank cover image, find the latest season and
 * derive a URL slug.
 */
package com.gartetra.radio.backend.model.program

import android.net.Uri
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.gartetra.radio.backend.adapters.ImagesJsonDeserializer
import com.gartetra.radio.backend.model.common.Images
import com.gartetra.radio.backend.model.common.Speaker

data class Program(
    @SerializedName("id")
    val id: Int,
    @SerializedName("name")
    val name: String?,
    @SerializedName("description")
    val description: String?,
    @SerializedName("images")
    @JsonAdapter(ImagesJsonDeserializer::class)
    val images: Images?,
    @SerializedName("image")
    val image: String?,
    @SerializedName("program_seasons")
    val seasons: List<Season>,
    @SerializedName("speakers")
    var speakers: List<Speaker>?,
    @SerializedName("url")
    val url: String?
) {
    /**
     * Uses the same fallback as the podcast image: image, then large square, then small square,
     * skipping null or blank values.
     */
    fun getProgramImage() =
        image.takeIf { it != null && it.isNotBlank() }
            ?: images?.largeSquareImage.takeIf { it != null && it.isNotBlank() }
            ?: images?.smallSquareImage.takeIf { it != null && it.isNotBlank() }

    /**
     * Picks the season with the greatest startDateISO under that field's natural ordering. The
     * `!!` throws NullPointerException when seasons is empty.
     */
    fun lastSeason() = seasons.maxByOrNull { it.startDateISO }!!

    /**
     * Returns the last path segment of url, or null if url is null or has no path.
     */
    fun getSlugName() = url?.let {
        val uri = Uri.parse(url)
        uri.lastPathSegment
    }

}
