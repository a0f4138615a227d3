/*
 * Holds one live broadcast entry as Gson maps it from JSON. Each property reads the key named in
 * its @SerializedName. Three of them, featuredImage, webtrekkData and ga, are built by their own
 * @JsonAdapter deserializers rather than by Gson's default reflection.
 */
package com.gartetra.radio.backend.model.live

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.gartetra.radio.backend.adapters.FeaturedImagesJsonDeserializer
import com.gartetra.radio.backend.adapters.GoogleAnalyticsJsonDeserializer
import com.gartetra.radio.backend.adapters.WebtrekkDeserializer
import com.gartetra.radio.backend.model.analytics.GoogleAnalyticsParams
import com.gartetra.radio.backend.model.common.FeaturedImage
import com.gartetra.radio.backend.model.common.Speaker
import com.gartetra.radio.backend.model.common.Webtrekk

/**
 * Only speakers, featuredImage, permalink, webtrekkData and ga are declared nullable; the other
 * six are non-null, and start and end stay as unparsed strings.
 */
data class Live(
        @SerializedName("id") val id: Int,
        @SerializedName("title") val title: String,
        @SerializedName("streamingUrlHLS") val streamingUrlHLS: String,
        @SerializedName("streamingUrlMP3") val streamingUrlMP3: String,
        @SerializedName("start") val start: String,
        @SerializedName("end") val end: String,
        @SerializedName("speakers") val speakers: MutableList<Speaker>?,
        @SerializedName("featuredImage") @JsonAdapter(FeaturedImagesJsonDeserializer::class) val featuredImage: FeaturedImage?,
        @SerializedName("permalink") val permalink: String?,
        @SerializedName("webtrekkData") @JsonAdapter(WebtrekkDeserializer::class) val webtrekkData: Webtrekk?,
        @SerializedName("ga") @JsonAdapter(GoogleAnalyticsJsonDeserializer::class) val ga: GoogleAnalyticsParams?
)
