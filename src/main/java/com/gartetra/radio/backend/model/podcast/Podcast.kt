/*
 * Models a podcast series read by Gson from the JSON keys in the annotations, with the images
 * object parsed by a custom deserializer. Two helpers derive display values from the optional
 * fields: a cover image URL and a slug taken from the page URL.
 */
package com.gartetra.radio.backend.model.podcast

import android.net.Uri
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.gartetra.radio.backend.adapters.ImagesJsonDeserializer
import com.gartetra.radio.backend.model.common.Author
import com.gartetra.radio.backend.model.common.Images
import com.gartetra.radio.backend.model.common.SeasonRef
import com.gartetra.radio.backend.model.common.Speaker

data class Podcast(
    @SerializedName("id")
    val id: Int,
    @SerializedName("name")
    val name: String?,
    @SerializedName("description")
    val description: String?,
    @SerializedName("serie_seasons")
    val seasons: List<SeasonRef>,
    @SerializedName("images")
    @JsonAdapter(ImagesJsonDeserializer::class)
    val images: Images?,
    @SerializedName("image")
    val image: String?,
    @SerializedName("speakers")
    val speakers: List<Speaker>?,
    @SerializedName("authors")
    val authors: List<Author>?,
    @SerializedName("url")
    val url: String?
) {
    /**
     * Returns the first of image, large square image and small square image that is neither null
     * nor blank, or null if none qualifies. For example, image "" with a large image set yields
     * the large one.
     */
    fun getPodcastImage() =
        image.takeIf { it != null && it.isNotBlank() }
            ?: images?.largeSquareImage.takeIf { it != null && it.isNotBlank() }
            ?: images?.smallSquareImage.takeIf { it != null && it.isNotBlank() }

    /**
     * Returns the last path segment of url, so a path ending in "/show-x" gives "show-x". Returns
     * null when url is null or has no path.
     */
    fun getSlugName() = url?.let {
        val uri = Uri.parse(url)
        uri.lastPathSegment
    }
}
