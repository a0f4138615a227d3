/*
 * Checks that the Bluetooth receiver sends the car-mode broadcast at most once per 30 seconds,
 * counting the broadcasts the app has sent through Robolectric's shadow of the application.
 */
package com.gartetra.m2o.app

import android.bluetooth.BluetoothDevice
import android.content.Intent
import com.gartetra.m2o.AppTestRunner
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(AppTestRunner::class)
class BluetoothReceiverTest {

    @Test
    fun connectionsWithin30SecondsSendOneCarModeBroadcast() {
        val app = RuntimeEnvironment.getApplication()
        val receiver = BluetoothReceiver()
        // The count covers every broadcast sent since the test began, so the later assertions
        // compare running totals.
        fun carModeBroadcasts() = shadowOf(app).broadcastIntents.count { it.action == "com.gartetra.m2o.carmode" }

        receiver.onReceive(app, Intent(BluetoothDevice.ACTION_ACL_CONNECTED))
        receiver.onReceive(app, Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED))
        // Idling the main looper moves its clock 29 s, so the next connection still falls inside
        // the window; the disconnection in between does not reopen it.
        ShadowLooper.idleMainLooper(29, TimeUnit.SECONDS)
        receiver.onReceive(app, Intent(BluetoothDevice.ACTION_ACL_CONNECTED))
        assertEquals(1, carModeBroadcasts())

        // One more second makes 30 s since the first connection, so the third connection sends a
        // second broadcast.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        receiver.onReceive(app, Intent(BluetoothDevice.ACTION_ACL_CONNECTED))
        assertEquals(2, carModeBroadcasts())
    }
}
