/*
 * Polls connectivity every CHECK_NETWORK_DELAY ms on a java.util.Timer thread and tells registered
 * listeners when the type differs from the last one seen. The starting type is read at
 * construction, start begins polling, and destroy clears the listeners and stops the timer.
 * Listener callbacks run on the timer thread.
 */
package it.solmevo.m2o.utils

import android.content.Context
import it.gartetra.sso.gedi.utils.NetworkManager
import java.util.Timer
import java.util.TimerTask
import timber.log.Timber

class NetworkChangeManager(val context: Context) {

    private val handler = ListenerHandler<NetworkEvent>()

    /**
     * Read at construction, so the first tick notifies only on a real change.
     */
    var connectivityType: NetworkManager.ConnectivityType = NetworkManager.getConnectivityStatus(context)
    var timer: Timer = Timer()

    fun registerListener(event: NetworkEvent) {
        handler.registerListener(event)
    }

    fun unRegisterListener(event: NetworkEvent) {
        handler.unRegisterListener(event)
    }

    fun start() {
        timer = Timer()
        timer.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                val currentConnectivity: NetworkManager.ConnectivityType = NetworkManager.getConnectivityStatus(context)
                // Example: a change from WIFI to MOBILE notifies once with MOBILE; later ticks
                // that still read MOBILE notify nothing.
                if (connectivityType != currentConnectivity) {
                    Timber.d("Changed connectivity type $currentConnectivity")
                    connectivityType = currentConnectivity
                    connectivityTypeChanged()
                }
            }
        }, CHECK_NETWORK_DELAY, CHECK_NETWORK_DELAY)
    }

    fun connectivityTypeChanged() {
        handler.notify { it.onConnectivityChanged(connectivityType) }
    }

    fun isWifi(): Boolean = connectivityType == NetworkManager.ConnectivityType.WIFI

    fun isMobile(): Boolean = connectivityType == NetworkManager.ConnectivityType.MOBILE

    fun destroy() {
        handler.onDestroy()
        timer.cancel()
        timer.purge()
    }

    interface NetworkEvent {
        fun onConnectivityChanged(type: NetworkManager.ConnectivityType)
    }

    companion object {
        const val CHECK_NETWORK_DELAY = 5000L
    }
}
