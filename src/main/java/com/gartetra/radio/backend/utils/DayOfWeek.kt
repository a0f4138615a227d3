package com.gartetra.radio.backend.utils

/**
 * Class to match [java.util.Calendar] numeric constants for [Calendar.MONDAY], [Calendar.TUESDAY]..
 * to a string constant to be used in a way the application is able to comprehend day of week value
 */
enum class DayOfWeek {

    /**
     * Mapping goes by name in Date.getDayOfWeek, so this order does not follow Calendar numbering.
     */
    MONDAY,

    TUESDAY,

    WEDNESDAY,

    THURSDAY,

    FRIDAY,

    SATURDAY,

    SUNDAY

}
