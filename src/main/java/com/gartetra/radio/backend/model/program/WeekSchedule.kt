/*
 * Holds a week's DaySchedule entries, kept in the order given.
 */
package com.gartetra.radio.backend.model.program

data class WeekSchedule(val dailySchedules: List<DaySchedule>)
