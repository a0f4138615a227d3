package com.gartetra.common.configuration

import android.content.Context
import android.preference.PreferenceManager

import com.google.gson.Gson

import kotlin.jvm.JvmStatic

object ConfigurationManagerSharedPreferences {

    private const val REMOTE_CONFIG = "remote_config"
    private const val REMOTE_CONFIG_LAST_SAVED = "remote_config_last_saved"

    /**
     * Delete Remote Configuration if needed
     * @param context Context
     * @param buildVersion VersionCode of BuildConfig
     */
    @JvmStatic
    internal fun deleteRemoteConfigIfNeeded(context: Context, buildVersion: Int) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)

        if (checkIfLastSavedShouldBeRemoved(context, buildVersion)) {
            // Removes only the cached config; the version marker is rewritten on the next save.
            prefs.edit().remove(REMOTE_CONFIG).apply()
        }
    }

    /**
     * Save the last saved version marker in SharedPreferences
     * @param context Context
     * @param buildVersion VersionCode of BuildConfig
     */
    private fun saveCurrentVersion(context: Context, buildVersion: Int) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        prefs.edit().putInt(REMOTE_CONFIG_LAST_SAVED, buildVersion).apply()
    }

    /**
     * Check Last Saved
     * @param context Context
     * @return boolean If Last Saved should be removed
     */
    private fun checkIfLastSavedShouldBeRemoved(context: Context, buildVersion: Int): Boolean {
        return getLastSavedVersion(context) != buildVersion
    }

    private fun getLastSavedVersion(context: Context): Int {
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        // -2 as default differs from any build version, so a missing marker counts as a version
        // change.
        return preferences.getInt(REMOTE_CONFIG_LAST_SAVED, -2)
    }

    /**
     * Save Configuration in shared preferences
     * @param context Context
     * @param configuration Configuration
     * @param buildVersion VersionCode of BuildConfig
     */
    @JvmStatic
    internal fun saveRemoteConfig(context: Context, configuration: Configuration, buildVersion: Int) {
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)

        val serialization = Gson().toJson(configuration)
        preferences.edit().putString(REMOTE_CONFIG, serialization).apply()

        // The marker is written after the config, in a separate edit, so the two are not saved
        // atomically.
        saveCurrentVersion(context, buildVersion)
    }

    /**
     * Get Configuration from SharedPreferences
     * @param context Context
     * @return Configuration saved
     */
    @JvmStatic
    internal fun getLocalConfiguration(context: Context): Configuration? {
        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        val serialization = preferences.getString(REMOTE_CONFIG, null)
        serialization?.let {
            return Gson().fromJson(it, Configuration::class.java)
        }
        return null
    }

    @JvmStatic
    fun getVersionCode(context: Context): Int {
        var versionCode = -1
        try {
            // Looks up BuildConfig by package name through reflection; returns -1 when the class
            // or field is missing.
            val cls = Class.forName(context.packageName + ".BuildConfig")
            val field = cls.getField("VERSION_CODE")
            versionCode = field.get(null) as Int
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return versionCode
    }
}
