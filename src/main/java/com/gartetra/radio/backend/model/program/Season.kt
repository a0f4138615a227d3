/*
 * Holds a season; Gson maps the JSON keys start and end onto fields kept as unparsed strings.
 */
package com.gartetra.radio.backend.model.program

import com.google.gson.annotations.SerializedName

data class Season(
    @SerializedName("id")
    val id: Int,
    @SerializedName("start")
    val startDateISO: String,
    @SerializedName("end")
    val endDateISO: String
)
