package it.solmevo.m2o.alarm

import android.app.AlarmManager
import android.content.Intent
import com.gartetra.m2o.AppTestRunner
import com.gartetra.m2o.ui.activity.MainActivity
import it.solmevo.m2o.alarm.model.Alarm
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.Calendar

@RunWith(AppTestRunner::class)
class AlarmReceiverTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * The shadow holds every alarm the app schedules.
     */
    private val alarms = shadowOf(app.getSystemService(AlarmManager::class.java))

    /** A time of day [minutes] from now, as Calendar at its whole minute. */
    private fun inMinutes(minutes: Int) = Calendar.getInstance().apply {
        add(Calendar.MINUTE, minutes)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }

    /** Saves and sets the alarm at [time], then fires what AlarmManager holds, as it does at that time. */
    private fun ring(time: Calendar, active: Boolean = true, repeat: Boolean = true) {
        val hour = time.get(Calendar.HOUR_OF_DAY)
        val minute = time.get(Calendar.MINUTE)
        AlarmServiceManager().save(app, Alarm(active, false, repeat, hour, minute))
        AlarmServiceManager().setup(app, true, hour, minute)
        // Taking the alarm removes it from the shadow, so any alarm left afterwards was set by the
        // receiver.
        alarms.nextScheduledAlarm!!.operation!!.send()
        // The receiver runs on the main looper and only acts once the looper idles.
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun activeAlarmOpensThePlayerAndIsSetForTheSameTimeTomorrow() {
        val now = inMinutes(0)
        ring(now)

        val started = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, started.component?.className)
        assertTrue(started.getBooleanExtra(AlarmServiceManager.PLAY, false))
        // A new task is needed to start an activity from outside one.
        assertTrue(started.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        val next = alarms.nextScheduledAlarm!!
        assertEquals(AlarmManager.RTC_WAKEUP, next.type)
        // The renewal is exactly one day after the rung time.
        assertEquals(now.apply { add(Calendar.DATE, 1) }.timeInMillis, next.triggerAtTime)
    }

    @Test
    fun alarmTimeIsTheNextOccurrenceAndOnlyARepeatingAlarmIsRenewed() {
        // A time still to come is set for today (or tomorrow, past midnight).
        val later = inMinutes(2)
        AlarmServiceManager().setup(app, true, later.get(Calendar.HOUR_OF_DAY), later.get(Calendar.MINUTE))
        // Reading the alarm also removes it, so the ring below starts with none set.
        assertEquals(later.timeInMillis, alarms.nextScheduledAlarm!!.triggerAtTime)

        // A one-off alarm opens the player once; an inactive one does nothing.
        ring(inMinutes(0), repeat = false)
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        assertNull(alarms.nextScheduledAlarm)
        ring(inMinutes(0), active = false)
        assertNull(shadowOf(app).nextStartedActivity)
        assertNull(alarms.nextScheduledAlarm)
    }
}
