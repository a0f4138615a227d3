/*
 * Relays the system's enter-car-mode broadcast as the same MainActivity action that
 * BluetoothReceiver sends, so both triggers share one handler.
 */
package com.gartetra.m2o.app

import android.app.UiModeManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.gartetra.m2o.ui.activity.MainActivity

import timber.log.Timber

class CarModeReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        Timber.d("CarModeReceiver intent=$intent")
        if (UiModeManager.ACTION_ENTER_CAR_MODE == intent?.action) {
            context?.sendBroadcast(Intent(MainActivity.ACTION_CAR_MODE))
        }
    }
}
