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
 * Returns null for blank input or any text the format cannot parse, never throwing.
 */
fun String.parseDate(defaultFormat: String = DefaultDateFormat): Date? {
    return try {
        if (isBlank()) null else SimpleDateFormat(defaultFormat, Locale.getDefault()).parse(this)
    } catch (e: Exception) {
        null
    }
}

/**
 * Truncates toward zero and is negative when this date is before date2; 90 minutes gives 1.
 */
fun Date.hoursDifference(date2: Date): Int {
    val differenceMilliSecond = this.time - date2.time
    return (differenceMilliSecond / (60 * 60 * 1000)).toInt()
}

/**
 * Whole years elapsed up to today, lowered by one while this year's month and day have not yet
 * been reached.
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

/**
 * Result is always non-negative and order-independent; across years it sums each year's actual
 * length, so leap years count 366. Example: 30-12-2023 to 02-01-2024 gives 365 - 364 + 2 = 3.
 */
fun Date.daysBetween(day2: Date): Int {
    var val1 = this.getCalendar()
    var val2 = day2.getCalendar()
    if (val1.get(Calendar.YEAR) == val2.get(Calendar.YEAR)) {
        return abs(val1.get(Calendar.DAY_OF_YEAR) - val2.get(Calendar.DAY_OF_YEAR))
    }
    if (val2.get(Calendar.YEAR) > val1.get(Calendar.YEAR)) {
        val tmp = val1;
        val1 = val2;
        val2 = tmp;
    }
    var total = 0
    val originalDay = val1.get(Calendar.DAY_OF_YEAR)
    // Steps the later calendar back a year at a time, adding that year's length, until both share
    // a year.
    while (val1.get(Calendar.YEAR) > val2.get(Calendar.YEAR)) {
        val1.add(Calendar.YEAR, -1)
        total += val1.getActualMaximum(Calendar.DAY_OF_YEAR)
    }
    total -= val2.get(Calendar.DAY_OF_YEAR)
    total += originalDay
    return total;
}

/**
 * True only when the age strictly exceeds minYears; equal ages give false.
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
