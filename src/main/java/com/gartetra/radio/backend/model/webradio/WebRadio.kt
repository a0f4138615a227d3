/*
 * Gson model of one web radio station, holding its HLS stream URL, its metadata URL, and display
 * and analytics fields.
 */
package com.gartetra.radio.backend.model.webradio

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.gartetra.radio.backend.adapters.FeaturedImagesJsonDeserializer
import com.gartetra.radio.backend.adapters.GoogleAnalyticsJsonDeserializer
import com.gartetra.radio.backend.model.analytics.GoogleAnalyticsParams
import com.gartetra.radio.backend.model.common.FeaturedImage

/**
 * The featuredImage and ga fields are parsed by their named custom deserializers, not by Gson's
 * default reflection. Their JSON need not match FeaturedImage or GoogleAnalyticsParams field for
 * field.
 */
data class WebRadio(@SerializedName("id") val id: Int,
                    @SerializedName("title") val title: String?,
                    @SerializedName("content") val content: String?,
                    @SerializedName("streamingUrlHLS") val streamingUrlHLS: String,
                    @SerializedName("metadataUrl") val metadataUrl: String,
                    @SerializedName("featuredImage")
                    @JsonAdapter(FeaturedImagesJsonDeserializer::class)
                    val featuredImage: FeaturedImage?,
                    @SerializedName("permalink") val permalink: String?,
                    @SerializedName("ga")
                    @JsonAdapter(GoogleAnalyticsJsonDeserializer::class)
                    val ga: GoogleAnalyticsParams?)
