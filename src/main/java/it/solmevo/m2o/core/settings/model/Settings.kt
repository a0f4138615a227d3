/*
 * Holds one snapshot of the ten boolean user preferences that SettingsManager loads and saves as
 * "settings_<name>" keys.
 */
package it.solmevo.m2o.core.settings.model

data class Settings(
    val autoplay: Boolean,
    val highQuality: Boolean,
    val activeOnWifi: Boolean,
    val download: Boolean,
    val activeWifiOffline: Boolean,
    val darkMode: Boolean,
    val darkModeOs: Boolean,
    val firstTime: Boolean,
    val carMode: Boolean,
    val tutorial: Boolean
)
