/*
 * Is the top of a nested shape: results holds entries whose playlist wraps the items.
 */
package com.gartetra.radio.backend.model.live

import com.google.gson.annotations.SerializedName

data class PlaylistProgram(
        @SerializedName("results") val results: MutableList<com.gartetra.radio.backend.model.live.PlaylistProgramResult>?
)
