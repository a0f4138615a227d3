/*
 * Turns a Bluetooth ACL connection into the app's car-mode broadcast, with at most one broadcast
 * per receiver instance in each 30-second window.
 */
package com.gartetra.m2o.app

import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Handler

import com.gartetra.m2o.ui.activity.MainActivity

import timber.log.Timber

class BluetoothReceiver : BroadcastReceiver() {

    /**
     * Set when a broadcast is sent and cleared by the delayed task, so connections arriving in
     * between are ignored.
     */
    private var connecting = false

    override fun onReceive(context: Context?, intent: Intent?) {
        Timber.d("BluetoothReceiver intent=$intent / ${intent?.extras}")
        if (BluetoothDevice.ACTION_ACL_CONNECTED == intent?.action && !connecting) {
            connecting = true
            context?.sendBroadcast(Intent(MainActivity.ACTION_CAR_MODE))
            // The Handler uses the looper of the thread running onReceive, and resets the flag
            // after 30000 ms.
            Handler().postDelayed({ connecting = false }, 30000)
        }
    }
}
