/*
 * Gson model of a featured image, whose "sizes" JSON is parsed into Images by
 * ImagesJsonDeserializer.
 */
package com.gartetra.radio.backend.model.common

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.gartetra.radio.backend.adapters.ImagesJsonDeserializer

data class FeaturedImage(
    @SerializedName("sizes")
    @JsonAdapter(ImagesJsonDeserializer::class)
    val images: Images?
)
