/*
 * Gson model of one track as listed in a station's song metadata.
 */
package com.gartetra.radio.backend.model.webradio

import com.google.gson.annotations.SerializedName

/**
 * Gson can leave a field null when it is missing from the JSON, so id, artist, title and datePlay
 * may still be null at runtime.
 */
data class Song(@SerializedName("id") val id: String,
                @SerializedName("artist") val artist: String,
                @SerializedName("title") val title: String,
                @SerializedName("album") val album: String?,
                @SerializedName("label") val label: String?,
                @SerializedName("datePlay") val datePlay: String,
                @SerializedName("coverUrl") val coverUrl: String?)
