/*
 * Holds one weekday's program schedule entries, a list that may be null.
 */
package com.gartetra.radio.backend.model.program

import com.gartetra.radio.backend.utils.DayOfWeek

data class DaySchedule(
    val dayOfWeek: DayOfWeek,
    val programs: List<ProgramSchedule>?
)
