/*
 * Is the middle level, linking each PlaylistProgram result to its nullable "playlist" object.
 */
package com.gartetra.radio.backend.model.live

import com.google.gson.annotations.SerializedName

data class PlaylistProgramResult(
        @SerializedName("playlist") val playlist: com.gartetra.radio.backend.model.live.PlaylistProgramPlayList?
)
