/*
 * Gson model of a list response: a total count plus the Audio results.
 */
package com.gartetra.radio.backend.model.common

import com.google.gson.annotations.SerializedName
import it.solmevo.m2o.network.model.Audio

data class Audios (
    @SerializedName("count") val count: Int,
    @SerializedName("results") val audios: List<Audio>
)
