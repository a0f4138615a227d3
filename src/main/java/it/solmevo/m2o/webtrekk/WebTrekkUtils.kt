/*
 * Supplies values for Webtrekk tracking by starting the SDK and reading tracking parameters from
 * the app configuration's custom-parameter tree. The tree is loaded lazily and cached in
 * customParameters. The getters walk it from Media to ondemand and then to mi or mg, returning
 * null wherever a level is missing or has another type. Other helpers describe the current
 * playback and the user's settings as strings.
 */
package it.solmevo.m2o.webtrekk

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.NotificationManagerCompat
import com.google.gson.internal.LinkedTreeMap
import com.gartetra.m2o.R
import com.gartetra.m2o.app.ConfigKey
import com.gartetra.m2o.app.M2oApp
import com.gartetra.m2o.app.getCurrentProgram
import com.gartetra.m2o.app.getRadioManager
import com.webtrekk.webtrekksdk.Webtrekk
import it.solmevo.m2o.alarm.AlarmServiceManager
import it.solmevo.m2o.app.manager.model.ProgramSubType
import it.solmevo.m2o.core.settings.SettingsManager
import it.solmevo.m2o.network.model.Audio

object WebTrekkUtils {

    private var customParameters: LinkedTreeMap<String,*>? = null

    private fun getCustomParameters() : LinkedTreeMap<String,*>? {
        if (customParameters == null) {
            // Cached only when non-null, so a missing configuration value is looked up again on
            // every call.
            customParameters = M2oApp.getConfigurationValue(ConfigKey.WebtrekkCustomParameters) as LinkedTreeMap<String, *>?
        }
        return customParameters
    }

    fun init() {
          Webtrekk.getInstance().initWebtrekk(M2oApp.getInstance(), R.raw.webtrekk_config)
          Webtrekk.getInstance().autoTrackActivity()
    }

    fun getMediaParameters() : LinkedTreeMap<String,*>? {
        return getCustomParameters()?.get("Media") as? LinkedTreeMap<String, *>
    }

    /**
     * The cast to T is unchecked, so a value of another type is not rejected here; it fails only
     * where the caller uses it as T.
     */
    fun <T> getMediaParameter(key: String): T? {
        return getMediaParameters()?.get(key) as T?
    }

    fun getOnDemand(): LinkedTreeMap<String, *>? {
        return getMediaParameter("ondemand") as? LinkedTreeMap<String, *>
    }

    fun getMi() : LinkedTreeMap<String, String>? {
        return getOnDemand()?.get("mi") as? LinkedTreeMap<String,String>
    }

    fun <T> getTreeWt(key: String) : T? {
        return (getOnDemand()?.get("mg") as? LinkedTreeMap<String, *>)?.get(key) as T?
    }

    fun getMediaActionProperty() : String? {
        // Each run of characters other than letters, digits, parentheses, square brackets, hyphens
        // and whitespace becomes one space. For example, "a/b.mp3" gives "a b mp3".
        return getRadioManager()?.currentPlayableItem?.url?.replace("[^A-Za-z0-9()\\[\\]\\-\\s]+".toRegex(), " ")
    }

    fun getCurrentWtTree() : Map<String,String>? {
        val isSeries = (getCurrentProgram()?.subType == ProgramSubType.SERIES)
        val currentPlayable = getRadioManager()?.currentPlayableItem?.item

        // A series program takes precedence over the audio type. A non-Audio item, or nothing
        // playing, yields null and so no tree.
        val treeWt = (currentPlayable as? Audio)?.let {
           if (isSeries) "series"
           else {
               if (it.type == Audio.Type.POD_CAST )
                   "podcast"
               else
                   "episode"
           }
        }

        return treeWt?.let { getTreeWt(it) }
    }

    fun getSettings() : String {
        val context = M2oApp.getInstance()

        val settings = SettingsManager().load(context)
        val alarm = AlarmServiceManager().load(context)
        val pushNotifications = NotificationManagerCompat.from(context).areNotificationsEnabled()

        // The field order is fixed. Example: autoplay on, alarm off and the rest on give
        // "autoplay_on|alarm_off|push_on|hd-stream_on|hd-wifi_on|download_on|download-wifi_on".
        return "autoplay_${settings.autoplay.getKey()}|" +
                "alarm_${alarm.active.getKey()}|" +
                "push_${pushNotifications.getKey()}|" +
                "hd-stream_${settings.highQuality.getKey()}|" +
                "hd-wifi_${settings.activeOnWifi.getKey()}|" +
                "download_${settings.download.getKey()}|" +
                "download-wifi_${settings.activeWifiOffline.getKey()}"
    }

    fun getAppVersion(context: Context): Pair<String?,Int>? {
        return try {
            val pInfo = context.getPackageManager().getPackageInfo(context.packageName, 0)
            pInfo.versionName to pInfo.versionCode
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            null
        }
    }

    private fun Boolean.getKey() =
        if (this) "on" else "off"
}
