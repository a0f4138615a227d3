package com.gartetra.radio.backend.model.common

import com.google.gson.annotations.SerializedName

/**
 * Holds only the id of the series or programme an audio belongs to, like SeasonRef.
 */
data class ShowRef(
    @SerializedName("id")
    val id: Int
)
