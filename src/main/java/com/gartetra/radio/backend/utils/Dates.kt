/*
 * Converts between strings and dates in three fixed patterns and reads clock fields from a Date.
 * The parsers return null instead of throwing when the text cannot be read. The formatters and
 * parsers share the three pattern objects below. Time-zone-dependent results come from the device
 * default zone.
 */
package com.gartetra.radio.backend.utils

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * SimpleDateFormat is not thread-safe, so calls from several threads at once may corrupt these
 * shared instances.
 */
private val dateTimeFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT)
private val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.ROOT)
private val commonDateFormat = SimpleDateFormat("dd/MM/yyyy", Locale.ROOT)

/**
 * Given a [String], this function returns null or the [Date] that has the format "yyyy-MM-dd"
 */
fun String.parseDate(): Date? = try {
    // Only the start of the string must match, so "2020-01-05 10:00:00" still parses, with the
    // time dropped.
    dateFormat.parse(this)
} catch (exception: ParseException) {
    null
}

fun String.parseDateTime(): Date? = try {
    dateTimeFormat.parse(this)
} catch (exception: ParseException) {
    null
}

fun String.parseCommonDate(): Date? = try {
    commonDateFormat.parse(this)
} catch (exception: ParseException) {
    null
}

/**
 * It formats this [Date] to a [String] with format "yyyy-MM-dd" and returns it
 */
fun Date.toDateString(): String = dateFormat.format(this)

fun Date.toDateTimeString(): String = dateTimeFormat.format(this)

fun Date.toCommonDateString(): String = commonDateFormat.format(this)

private fun Date.toCalendar(): Calendar {
    // getInstance uses the default time zone, so getHour and getMinute give local clock values.
    val cal = Calendar.getInstance()
    cal.time = this
    return cal
}

fun Date.getHour(): Int = this.toCalendar().get(Calendar.HOUR_OF_DAY)

fun Date.getMinute(): Int = this.toCalendar().get(Calendar.MINUTE)

/**
 * Calendar's seven day constants are all mapped, so the else branch only makes the when
 * exhaustive.
 */
fun Date.getDayOfWeek(): DayOfWeek? = when (this.toCalendar().get(Calendar.DAY_OF_WEEK)) {
    Calendar.SUNDAY -> DayOfWeek.SUNDAY
    Calendar.MONDAY -> DayOfWeek.MONDAY
    Calendar.TUESDAY -> DayOfWeek.TUESDAY
    Calendar.WEDNESDAY -> DayOfWeek.WEDNESDAY
    Calendar.THURSDAY -> DayOfWeek.THURSDAY
    Calendar.FRIDAY -> DayOfWeek.FRIDAY
    Calendar.SATURDAY -> DayOfWeek.SATURDAY
    else -> null
}
