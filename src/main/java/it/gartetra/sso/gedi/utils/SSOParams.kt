/*
 * Builds the query parameters that every SSO URL carries: fixed app identifiers, language, time
 * zone, device and OS details, and the caller's device and advertising ids. It also adds a hash of
 * the device id and the connection label.
 */
package it.gartetra.sso.gedi.utils

import android.content.Context
import android.os.Build

import com.gartetra.radio.backend.utils.md5

import java.util.Locale
import java.util.TimeZone

object SSOParams {

    fun get(context: Context, devId: String, idfa: String): HashMap<String, String> {
        return hashMapOf(
            "app_id" to "YOUR_APP_ID",
            "app_version" to "293",
            "lang" to Locale.getDefault().language,
            "time_zone" to TimeZone.getDefault().id,
            "dev_type" to Build.MODEL,
            "idfa" to idfa,
            "os_version" to Build.VERSION.RELEASE,
            "os_name" to "Android",
            "dev_id" to devId,
            "hash" to getHashCode(devId),
            "connection_type" to NetworkManager.getConnectivityTypeDescription(context)
        )
    }

    /**
     * The hash is md5() applied to the device id, a colon and the key, so it changes when either
     * value changes.
     */
    private fun getHashCode(deviceId: String, secretKey: String = "YOUR_SECRET_KEY"): String {
        return "$deviceId:$secretKey".md5()
    }
}

/**
 * The Parse password of a user: the md5 of its username, so each login derives the same one.
 */
fun String.generatePassword(): String = md5()
