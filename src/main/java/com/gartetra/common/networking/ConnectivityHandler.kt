/*
 * Tracks whether the device is online and reports each change to a listener and to an indefinite
 * snackbar. Building it registers a broadcast receiver for Wi-Fi and connectivity actions. Each
 * broadcast starts a background thread that checks the network, optionally followed by a name
 * lookup. When the result differs from the stored status, the thread posts the listener call and
 * the snackbar update to the handler. The status can be saved to and restored from a Bundle, and
 * onDestroy must be called to unregister the receiver and drop the held references.
 */
package com.gartetra.common.networking

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Handler
import android.view.View
import com.google.android.material.snackbar.Snackbar
import java.io.IOException
import java.net.InetAddress
import java.net.UnknownHostException

class ConnectivityHandler private constructor(builder: Builder) {

    companion object {
        private const val TAG = "ConnectivityHandler"
        /**
         * Bundle key that onSaveInstanceState writes and the constructor reads back from the
         * builder's instance state.
         */
        private const val OUT_STATE_LAST_CONNECTION_STATUS = "OUT_STATE_LAST_CONNECTION_STATUS"
    }

    private var context: Context?
    private var usePing: Boolean
    /**
     * Created only when a container view was given; shown while offline and dismissed while
     * online.
     */
    var snackbar: Snackbar? = null
        private set
    internal var onConnectionChanged: OnConnectionChanged?
    private var snackBarContainer: View? = null
    /**
     * Null means no status is known yet; it is written on check threads and read on the handler's
     * thread.
     */
    @Volatile internal var online: Boolean? = null
    /**
     * Bound to the looper of the thread that builds this object, so listener and snackbar updates
     * run on that thread.
     */
    internal val handler = Handler()
    /**
     * Holds only the most recently started check; earlier threads are not tracked.
     */
    private var checkConnectionThread: Thread? = null

    private val mWifiReceiver = object : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {

            // Every broadcast starts a new thread, because the check may block on a name lookup.
            checkConnectionThread = Thread(checkConnection)
            checkConnectionThread!!.start()

        }
    }

    private val checkConnection = Runnable {
        try {
            val onlineNow = checkConnection()
            // Repeated broadcasts with the same result, such as two Wi-Fi events that both give
            // true, notify nothing; a restored status is only reported again if the first check
            // differs from it.
            if (onlineNow != this.online) {
                online = onlineNow
                handler.post({
                    if (online != null) {
                        onConnectionChanged?.connectionChanged(online!!)
                        showSnackBar()
                    }
                })
            }
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    init {
        this.context = builder.context
        this.usePing = builder.usePing
        this.onConnectionChanged = builder.onConnectionChanged
        this.snackBarContainer = builder.snackBarContainer
        val snackBarMessage = builder.snackBarMessage
        // Restoring the status lets the snackbar match it at once, before any broadcast arrives.
        if (builder.instanceState?.containsKey(OUT_STATE_LAST_CONNECTION_STATUS) == true) {
            this.online = builder.instanceState!!.getBoolean(OUT_STATE_LAST_CONNECTION_STATUS)
        }
        registerConnectivityReceiver()
        if (snackBarContainer != null)
            // Uses fixed text when no message was given, as with the one-argument
            // setSnackBarContainer.
            this.snackbar = Snackbar.make(snackBarContainer!!, snackBarMessage ?: "Connection error", Snackbar.LENGTH_INDEFINITE)
        // Shows only for a restored false status; with no known status nothing happens until the
        // first check.
        showSnackBar()
    }

    interface OnConnectionChanged {
        fun connectionChanged(online: Boolean)
    }

    private fun registerConnectivityReceiver() {
        // set up a receiver to listen for connectivity changes
        val filter = IntentFilter()
        filter.addAction("android.net.wifi.STATE_CHANGE")
        filter.addAction("android.net.wifi.WIFI_STATE_CHANGED")
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE")
        context?.registerReceiver(mWifiReceiver, filter)
    }

    /**
     * Call this in Activity.onSaveInstanceState(Bundle outState)
     */
    fun onSaveInstanceState(outState: Bundle) {
        // Nothing is saved while no status is known yet, for example before the first check
        // finishes.
        this.online?.let { outState.putBoolean(OUT_STATE_LAST_CONNECTION_STATUS, it) }
    }

    /**
     * Does nothing while the status is unknown or no snackbar exists; offline shows it unless it
     * is already shown, and online dismisses it.
     */
    internal fun showSnackBar() {
        if (online != null) {
            if (!online!!) {
                if (snackbar != null && !this.snackbar!!.isShown) {
                    snackbar!!.show()
                }
            }
            if (online!!) snackbar?.dismiss()
        }
    }

    /**
     * Call this in Activity.onDestroy()
     */
    fun onDestroy() {
        context?.unregisterReceiver(mWifiReceiver)
        // Drops pending posted updates, so no listener call arrives after destruction.
        handler.removeCallbacksAndMessages(null)
        // Interrupts only the latest check thread.
        checkConnectionThread?.interrupt()
        context = null
        checkConnectionThread = null
        snackBarContainer = null
    }

    @Throws(IOException::class)
    internal fun checkConnection(): Boolean {
        // A check still running after onDestroy has no context; it answers the last known status,
        // or offline when none is known.
        val connected = isNetworkAvailable(context ?: return online ?: false)
        // The lookup runs only when the network looks connected and ping use is enabled, so a
        // connected network that cannot resolve names counts as offline.
        return if (connected && usePing) pingGoogle() else connected
    }

    private fun isNetworkAvailable(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val netInfo = cm.activeNetworkInfo
        // A null netInfo means there is no active network.
        return netInfo != null && netInfo.isConnected
    }

    // a failed name lookup counts as not connected
    @Throws(IOException::class)
    private fun pingGoogle(): Boolean {
        return try {
            // getByName returns an address or throws, so reaching the comparison means the name
            // resolved.
            InetAddress.getByName("google.com") != null
        } catch (e: UnknownHostException) {
            false
        }
    }

    /**
     * Collects the options; only the context is required, and build() registers the receiver
     * immediately.
     */
    class Builder(internal val context: Context) {
        internal var usePing: Boolean = false
        internal var instanceState: Bundle? = null
        internal var onConnectionChanged: OnConnectionChanged? = null
        internal var snackBarContainer: View? = null
        internal var snackBarMessage: String? = null

        /**
         * Toggles use of ping google in order to check that is possible reach google web service.
         * If not, the connection will be calculated as not present. Otherwise, the algorithm
         * will check the network status (Wifi, Data)
         * Default is false.
         */
        fun setUsePing(usePing: Boolean): Builder {
            this.usePing = usePing
            return this
        }

        /**
         * Only the saved status key is read from this bundle.
         */
        fun setInstanceState(instanceState: Bundle): Builder {
            this.instanceState = instanceState
            return this
        }

        fun setOnConnectionChanged(onConnectionChanged: OnConnectionChanged): Builder {
            this.onConnectionChanged = onConnectionChanged
            return this
        }

        fun setSnackBarContainer(snackBarContainer: View, snackBarMessage: String): Builder {
            this.snackBarContainer = snackBarContainer
            this.snackBarMessage = snackBarMessage
            return this
        }

        fun setSnackBarContainer(snackBarContainer: View, snackBarMessage: Int): Builder {
            this.snackBarContainer = snackBarContainer
            // Resolves the string resource id to text right away, using the builder's context.
            this.snackBarMessage = context.getString(snackBarMessage)
            return this
        }

        /**
         * Leaves the message null, so the fixed default text is used.
         */
        fun setSnackBarContainer(snackBarContainer: View): Builder {
            this.snackBarContainer = snackBarContainer
            return this
        }

        fun build(): ConnectivityHandler {
            return ConnectivityHandler(this)
        }
    }

}
