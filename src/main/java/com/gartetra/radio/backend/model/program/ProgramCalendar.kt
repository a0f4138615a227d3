/*
 * Wraps the calendar items Gson reads from the JSON key "data".
 */
package com.gartetra.radio.backend.model.program

import com.google.gson.annotations.SerializedName
import it.solmevo.m2o.network.model.Calendar

data class ProgramCalendar(
    @SerializedName("data")
    val entries: List<Calendar>
) {
    /**
     * Holds one publication date, kept as a raw string, with its counts of on-demand items and
     * episodes.
     */
    data class Entry(
        @SerializedName("datePublished")
        val datePublished: String,
        @SerializedName("countOnDemand")
        val countOnDemand: Int,
        @SerializedName("countEpisode")
        val countEpisode: Int
    )
}
