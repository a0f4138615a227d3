/*
 * Maps one track entry with its program id and name, artist, title and cover URL; datePlay is kept
 * as an unparsed string.
 */
package com.gartetra.radio.backend.model.live

import com.google.gson.annotations.SerializedName

data class Song(
        @SerializedName("programId") val programId: Int,
        @SerializedName("programName") val programName: String,
        @SerializedName("datePlay") val datePlay: String,
        @SerializedName("artist") val artist: String,
        @SerializedName("title") val title: String,
        @SerializedName("coverUrl") val coverUrl: String
)
