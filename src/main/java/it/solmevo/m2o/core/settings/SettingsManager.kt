/*
 * Stores the app's Settings as ten booleans in the "settings" shared preferences. load reads each
 * key with its own default into a Settings, and the first save writes all of them back. The second
 * save and saveTutorial each overwrite only one key. Every write uses commit(), so it is done
 * before the method returns.
 */
package it.solmevo.m2o.core.settings

import android.content.Context

import it.solmevo.m2o.core.settings.model.Settings

import timber.log.Timber

class SettingsManager {

    fun load(context: Context): Settings {


        context.getSharedPreferences(
            "settings",
            Context.MODE_PRIVATE
        ).apply {

            // Defaults apply when a key is absent: on a fresh install, autoplay, highQuality,
            // firstTime and carMode load as true and the rest as false.
            val settingsAutoplay = getBoolean("settings_autoplay", true)
            val settingsHighQuality = getBoolean("settings_highQuality", true)
            val settingsActiveOnWifi = getBoolean("settings_activeOnWifi", false)
            val settingsDownload = getBoolean("settings_download", false)
            val settingsActiveWifiOffline = getBoolean("settings_activeWifiOffline", false)
            val settingsDarkMode = getBoolean("settings_darkMode", false)
            val settingsDarkModeOs = getBoolean("settings_darkModeOs", false)
            val settingsFirstTime = getBoolean("settings_firstTime", true)
            val carMode = getBoolean("settings_carMode", true)
            val tutorial = getBoolean("settings_tutorial", false)
            // The arguments are positional and all Boolean, so their order must match the Settings
            // constructor, or values would be swapped with no error.
            return Settings(
                settingsAutoplay,
                settingsHighQuality,
                settingsActiveOnWifi,
                settingsDownload,
                settingsActiveWifiOffline,
                settingsDarkMode,
                settingsDarkModeOs,
                settingsFirstTime,
                carMode,
                tutorial
            )
        }
    }

    /**
     * A null context makes this a no-op, and nothing is saved.
     */
    fun save(context: Context?, settings: Settings) {

        context?.getSharedPreferences("settings", Context.MODE_PRIVATE)?.apply {

            edit().apply {

                putBoolean("settings_autoplay", settings.autoplay)
                putBoolean("settings_highQuality", settings.highQuality)
                putBoolean("settings_activeOnWifi", settings.activeOnWifi)
                putBoolean("settings_download", settings.download)
                putBoolean("settings_activeWifiOffline", settings.activeWifiOffline)
                putBoolean("settings_darkMode", settings.darkMode)
                putBoolean("settings_darkModeOs", settings.darkModeOs)
                putBoolean("settings_firstTime", settings.firstTime)
                putBoolean("settings_carMode", settings.carMode)
                putBoolean("settings_tutorial", settings.tutorial)
            }.also {

                it.commit()
            }
        }
    }

    /**
     * Only the firstTime key changes here; all other stored settings stay as they were.
     */
    fun save(context: Context?, firstTime: Boolean) {

        Timber.d("save() firstTime=$firstTime")

        context?.getSharedPreferences("settings", Context.MODE_PRIVATE)?.apply {

            edit().apply {

                putBoolean("settings_firstTime", firstTime)
            }.also {

                it.commit()
            }
        }
    }

    /**
     * This only ever sets tutorial to true; nothing in this class sets it back to false.
     */
    fun saveTutorial(context: Context?) {

        context?.getSharedPreferences("settings", Context.MODE_PRIVATE)?.apply {

            edit().apply {

                putBoolean("settings_tutorial", true)
            }.also {

                it.commit()
            }
        }
    }
}
