/*
 * Uses the same envelope as Now, but its "result" key holds a nullable list of PlayListItem
 * entries instead of a single item.
 */
package com.gartetra.radio.backend.model.live

import com.google.gson.annotations.SerializedName
import it.solmevo.m2o.network.model.items.PlayListItem

data class PlaylistOnAir(
        @SerializedName("success") val success: Boolean,
        @SerializedName("time") val dateTime: String,
        @SerializedName("result") val songs: MutableList<PlayListItem>?
)
