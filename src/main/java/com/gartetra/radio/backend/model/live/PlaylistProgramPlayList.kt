/*
 * Is the innermost level under PlaylistProgramResult, holding the nullable "items" list of
 * playlist Item entries.
 */
package com.gartetra.radio.backend.model.live

import com.google.gson.annotations.SerializedName
import it.solmevo.m2o.network.model.playlist.Item

data class PlaylistProgramPlayList(
        @SerializedName("items") val items: MutableList<Item>?
)
