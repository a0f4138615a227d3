/*
 * Wraps the JSON data array; programs is null when that key is absent.
 */
package com.gartetra.radio.backend.model.program

import com.google.gson.annotations.SerializedName

data class Schedule(@SerializedName("data") val programs: List<ProgramSchedule>?)
