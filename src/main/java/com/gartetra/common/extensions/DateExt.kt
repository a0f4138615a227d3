/*
 * Extension helpers for java.util.Date and date strings: formatting and parsing with a pattern
 * that defaults to day-month-year in the default locale, plus arithmetic on hours, whole years of
 * age and calendar days. The calendar-based methods go through getCalendar, which builds a fresh
 * Calendar on each call, so daysBetween can step its copy back by years without changing the Date
 * it came from.
 */
package com.gartetra.common.extensions

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.math.abs

private const val DefaultDateFormat = "dd-MM-yyyy"

fun Date.format(defaultFormat: String = DefaultDateFormat): String {
    val dateFormat = SimpleDateFormat(defaultFormat, Locale.getDefault())
    return dateFormat.format(this)
}

/**
 * Blank text and any parse failure both return null instead of throwing.
 */
fun String.parseDate(defaultFormat: String = DefaultDateFormat): Date? {
    return try {
        if (isBlank()) null else SimpleDateFormat(defaultFormat, Locale.getDefault()).parse(this)
    } catch (e: Exception) {
        null
    }
}

/**
 * Truncates toward zero and is negative when this date is before other; 90 minutes gives 1.
 */
fun Date.hoursDifference(other: Date): Int {
    val differenceMilliSecond = this.time - other.time
    return (differenceMilliSecond / (60 * 60 * 1000)).toInt()
}

/**
 * Counts whole years from this date to now, dropping one when today's month and day come before
 * this date's; born 15 June 2000 and checked on 10 June 2024 gives 24 - 1 = 23.
 */
fun Date.getYears(): Int {
    val today = Date().getCalendar()
    val myBirth = this.getCalendar()
    val age = today.get(Calendar.YEAR) - myBirth.get(Calendar.YEAR)
    if (today.get(Calendar.MONTH) < myBirth.get(Calendar.MONTH)) {
        return age - 1
    } else if (today.get(Calendar.MONTH) == myBirth.get(Calendar.MONTH) && today.get(Calendar.DAY_OF_MONTH) < myBirth.get(Calendar.DAY_OF_MONTH)) {
        return age - 1
    }
    return age
}

fun Date.daysBetween(other: Date): Int {
    var later = this.getCalendar()
    var earlier = other.getCalendar()
    // Within one year, the gap in day-of-year is enough, and abs makes the order of the two dates
    // irrelevant.
    if (later.get(Calendar.YEAR) == earlier.get(Calendar.YEAR)) {
        return abs(later.get(Calendar.DAY_OF_YEAR) - earlier.get(Calendar.DAY_OF_YEAR))
    }
    if (earlier.get(Calendar.YEAR) > later.get(Calendar.YEAR)) {
        val earlierCalendar = later;
        later = earlier;
        earlier = earlierCalendar;
    }
    // Steps the later calendar back one year at a time, adding the length of each earlier year,
    // then subtracts the earlier day-of-year and adds the later one's; 30 Dec 2020 (day 365) to 2
    // Jan 2021 (day 2) gives 366 - 365 + 2 = 3.
    var total = 0
    val originalDay = later.get(Calendar.DAY_OF_YEAR)
    while (later.get(Calendar.YEAR) > earlier.get(Calendar.YEAR)) {
        later.add(Calendar.YEAR, -1)
        total += later.getActualMaximum(Calendar.DAY_OF_YEAR)
    }
    total -= earlier.get(Calendar.DAY_OF_YEAR)
    total += originalDay
    return total;
}

/**
 * True only when strictly more than minYears whole years have passed.
 */
fun Date.showYearsDialog(minYears: Int): Boolean {
    val years = this.getYears()
    return years > minYears
}

fun Date.getCalendar(): Calendar {
    val cal = Calendar.getInstance(Locale.getDefault())
    cal.time = this
    return cal
}
