/*
 * Holds season data like Season, but exposes the JSON id as seasonId and adds a nullable speakers
 * list; start and end stay raw strings.
 */
package com.gartetra.radio.backend.model.program

import com.google.gson.annotations.SerializedName
import com.gartetra.radio.backend.model.common.Speaker

data class SeasonDetails(
    @SerializedName("id")
    val seasonId: Int,

    @SerializedName("start")
    val start: String,

    @SerializedName("end")
    val end: String,

    @SerializedName("speakers")
    val speakers: List<Speaker>?
)
