/*
 * Maps a response with a success flag, the "time" string renamed dateTime, and a "result" key
 * holding a single nullable PlayListItem.
 */
package com.gartetra.radio.backend.model.live

import com.google.gson.annotations.SerializedName
import it.solmevo.m2o.network.model.items.PlayListItem

data class Now(
        @SerializedName("success") val success: Boolean,
        @SerializedName("time") val dateTime: String,
        @SerializedName("result") val song: PlayListItem?
)
