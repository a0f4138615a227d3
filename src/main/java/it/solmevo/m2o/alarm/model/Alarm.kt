/*
 * Holds one alarm's settings as loaded and saved by AlarmServiceManager; only active is mutable.
 */
package it.solmevo.m2o.alarm.model

data class Alarm(
    var active: Boolean,
    val vibration: Boolean,
    val repeat: Boolean,
    val hour: Int,
    val minute: Int
)
