/*
 * Keeps one alarm's settings under five keys in the "alarm" shared preferences and schedules or
 * cancels its broadcast through AlarmManager. setup computes the next trigger time and registers a
 * PendingIntent aimed at AlarmReceiver. renewAlarm re-runs setup from the stored values when
 * repeat is on. vibrate is a separate helper for a fixed two-second one-shot vibration.
 */
package it.solmevo.m2o.alarm

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import it.solmevo.m2o.alarm.model.Alarm
import java.util.Calendar
import timber.log.Timber

class AlarmServiceManager {

    companion object {
        private const val VIBRATION_TIME = 2000L
        const val PLAY = "play"
    }

    /**
     * Missing keys default to inactive, no vibration, no repeat and 00:00.
     */
    fun load(context: Context): Alarm {
        val preferences = context.getSharedPreferences("alarm", Context.MODE_PRIVATE)
        return Alarm(
            preferences.getBoolean("alarm_active", false),
            preferences.getBoolean("alarm_vibration", false),
            preferences.getBoolean("alarm_repeat", false),
            preferences.getInt("alarm_hour", 0),
            preferences.getInt("alarm_minute", 0)
        )
    }

    fun save(context: Context, alarm: Alarm) {
        context.getSharedPreferences("alarm", Context.MODE_PRIVATE).edit()
            .putBoolean("alarm_active", alarm.active)
            .putBoolean("alarm_vibration", alarm.vibration)
            .putBoolean("alarm_repeat", alarm.repeat)
            .putInt("alarm_hour", alarm.hour)
            .putInt("alarm_minute", alarm.minute)
            .apply()
    }

    @Suppress("DEPRECATION")
    fun vibrate(context: Context?) {
        // A null context does nothing; API 26 and above use VibrationEffect, and older devices use
        // the deprecated millisecond overload.
        if (context != null) {
            //Vibration selected
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                val v = (context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator)
                v.vibrate(
                    VibrationEffect.createOneShot(
                        VIBRATION_TIME,
                        VibrationEffect.DEFAULT_AMPLITUDE
                    )
                )
            } else {
                val v = (context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator)
                v.vibrate(VIBRATION_TIME)
            }
        }
    }

    /**
     * Reads the saved values rather than taking an Alarm, so callers must save first; a
     * non-repeating alarm is left unscheduled after it fires.
     */
    fun renewAlarm(context: Context) {
        val alarm = AlarmServiceManager().load(context)
        if (alarm.repeat) {
            setup(context, alarm.active, alarm.hour, alarm.minute)
        }
    }


    fun setup(
        context: Context,
        active: Boolean?,
        hour: Int?,
        minute: Int?
    ) {
        val alarmMgr = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val intent = Intent(context, AlarmReceiver::class.java).apply {
            this.action = "com.gartetra.m2o.ALARM"
        }
        // The fixed request code 0 and action make every call target the same PendingIntent, and
        // FLAG_CANCEL_CURRENT replaces any earlier one, so a new setup supersedes the previous
        // schedule.
        val alarmIntent =
            PendingIntent.getBroadcast(
                context, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

        // Set the alarm to the configured hour and minute, moving it to the next day if already past
        val calendar: Calendar = Calendar.getInstance().apply {
            timeInMillis = System.currentTimeMillis()
            set(Calendar.HOUR_OF_DAY, hour ?: 0)
            set(Calendar.MINUTE, minute ?: 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
        // For example, at 08:30 with hour 7 and minute 0, today's 07:00 has already passed, so the
        // trigger moves to 07:00 tomorrow.
        if (calendar.timeInMillis < System.currentTimeMillis()) {
            calendar.add(Calendar.DATE, 1)
            Timber.d("Added day")
        }
        Timber.d("alarm at $calendar")

        // A null or false active cancels the scheduled broadcast instead of setting one.
        if (active == true) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // From API 23 the exact alarm may also fire while the device is idle in Doze;
                // RTC_WAKEUP uses wall-clock time and wakes the device.
                alarmMgr.setExactAndAllowWhileIdle(
                    AlarmManager.RTC_WAKEUP,
                    calendar.timeInMillis,
                    alarmIntent
                )
            } else {
                alarmMgr.setExact(
                    AlarmManager.RTC_WAKEUP,
                    calendar.timeInMillis,
                    alarmIntent
                )
            }
        } else {
            alarmMgr.cancel(alarmIntent)
        }

    }

}
