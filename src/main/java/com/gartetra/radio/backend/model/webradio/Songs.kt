/*
 * Gson model of the current song, upcoming songs and playlist, each optional.
 */
package com.gartetra.radio.backend.model.webradio

import com.google.gson.annotations.SerializedName

data class Songs(@SerializedName("now") val now: Song?,
                 @SerializedName("next") val next: List<Song>?,
                 @SerializedName("playlist") val playlist: List<Song>?)
