/*
 * Carries only a season's integer id, read from JSON key "id".
 */
package com.gartetra.radio.backend.model.common

import com.google.gson.annotations.SerializedName

data class SeasonRef(
    @SerializedName("id")
    val id: Int
)
