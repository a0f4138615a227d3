/*
 * Holds one Gson-mapped page of programs: the count field plus the results list.
 */
package com.gartetra.radio.backend.model.program

import com.google.gson.annotations.SerializedName

data class Programs(
    @SerializedName("count")
    val count: Int,
    @SerializedName("results")
    val results: List<Program>
)
