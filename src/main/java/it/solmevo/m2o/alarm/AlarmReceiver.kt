/*
 * Handles the alarm broadcast by reloading the stored alarm. If it is active, it opens
 * MainActivity in a new task with the play extra set, then asks AlarmServiceManager to schedule
 * the next occurrence, which happens only when repeat is enabled.
 */
package it.solmevo.m2o.alarm

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.gartetra.m2o.ui.activity.MainActivity
import timber.log.Timber

class AlarmReceiver : BroadcastReceiver() {

    companion object {
        const val TAG = "Deejay:AlarmReceiver"
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        Timber.d("AlarmReceiver.onReceive $intent context: $context")
        context?.let {
            val alarm = AlarmServiceManager().load(it)
            val alarmReceiverIsActive = alarm.active
            if (alarmReceiverIsActive) {
                Timber.d("AlarmReceiver.onReceive alarmReceiverIsActive $alarmReceiverIsActive")
                val activityIntent = Intent(context, MainActivity::class.java).apply {
                    this.putExtra(AlarmServiceManager.PLAY, true)
                    // A receiver context is not an activity, so NEW_TASK is required to start
                    // MainActivity from here.
                    this.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
                context.startActivity(activityIntent)
                AlarmServiceManager().renewAlarm(it)
            }
        }
    }

}
