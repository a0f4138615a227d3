/*
 * Classifies the active network as Wi-Fi, mobile or unknown. It then turns that result into the
 * label that SSOParams sends as connection_type.
 */
package it.gartetra.sso.gedi.utils

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build

object NetworkManager {

    enum class ConnectivityType {
        UNKNOWN, MOBILE, WIFI
    }

    fun getConnectivityStatus(context: Context): ConnectivityType {
        val connectivityManager =
            (context.getSystemService(Context.CONNECTIVITY_SERVICE)) as? ConnectivityManager
        connectivityManager?.let {
            // From API 23 the code checks the transports of the active network. Older releases
            // fall back to the legacy network type.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val capabilities =
                    connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
                return when {
                    // Wi-Fi is tested first, so a network with both transports counts as WIFI.
                    // With no active network the capabilities are null, which gives UNKNOWN.
                    capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true ->
                        ConnectivityType.WIFI
                    capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) == true ->
                        ConnectivityType.MOBILE
                    else -> ConnectivityType.UNKNOWN
                }
            } else {
                return when (connectivityManager.activeNetworkInfo?.type) {
                    ConnectivityManager.TYPE_WIFI -> ConnectivityType.WIFI
                    ConnectivityManager.TYPE_MOBILE -> ConnectivityType.MOBILE
                    else -> ConnectivityType.UNKNOWN
                }
            }
        }
        // Reached only when the system service is missing or is not a ConnectivityManager.
        return ConnectivityType.UNKNOWN
    }

    fun getConnectivityTypeDescription(context: Context): String {
        // Only MOBILE yields "mobile". UNKNOWN, including having no connection, is reported as
        // "wifi".
        return when (getConnectivityStatus(context)) {
            ConnectivityType.MOBILE -> "mobile"
            else -> "wifi"
        }
    }
}
