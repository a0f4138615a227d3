/*
 * Returns a per-install ID, a prefixed random UUID saved in the app's private SharedPreferences so
 * that later calls return the same value.
 */
package it.gartetra.sso.parse

import android.content.Context
import android.content.SharedPreferences
import java.util.UUID

object DeviceIdGenerator {
    private const val UUID_KEY = "uuid_key"
    private const val UUID_PREFIX = "android-a-"

    fun getDeviceId(context: Context): String {
        val settings: SharedPreferences = context.getSharedPreferences(
            context.packageName, Context.MODE_PRIVATE
        )
        // A new UUID is made on every call, but it is saved only on the first call.
        var uuid = UUID_PREFIX + UUID.randomUUID().toString()
        if (!settings.contains(UUID_KEY)) {
            settings.edit().putString(UUID_KEY, uuid).apply()
        } else {
            uuid = settings.getString(UUID_KEY, uuid) ?: uuid
        }
        return uuid
    }
}
