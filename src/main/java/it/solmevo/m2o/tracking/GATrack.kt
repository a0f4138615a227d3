/*
 * Sends Firebase Analytics events: delayed player events carrying details of the current audio or
 * live program, and immediate screen views. track launches a coroutine on the main dispatcher that
 * waits 1.5 seconds, then reads the radio manager's current item and falls back to the manager's
 * current program when that item is not an Audio. Both event builders fill a Bundle through
 * putStringSafe, which caps entry count and value length, and both attach the consent flag from
 * getConsent.
 */
package it.solmevo.m2o.tracking

import android.content.Context
import android.os.Bundle
import android.provider.Settings
import com.google.firebase.analytics.FirebaseAnalytics
import com.gartetro.iab.GartetroCMP
import com.gartetra.m2o.app.M2oApp
import com.gartetra.m2o.app.getManager
import com.gartetra.m2o.app.getRadioManager
import it.solmevo.m2o.core.settings.SettingsManager
import it.solmevo.m2o.network.model.Audio
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import timber.log.Timber

object GATrack {

    /**
     * Re-read from SettingsManager on every access, so each event reports the saved autoplay
     * setting at that moment.
     */
    private val autoplay
        get() = SettingsManager().load(M2oApp.instance).autoplay

    /**
     * Holds only the most recently launched tracking coroutine; each track call replaces it.
     */
    private var job: Job? = null


    fun track(eventName: String, element: String? = null, pingElements: Boolean = false) {
        job = CoroutineScope(Dispatchers.Main).launch {
            // Player state is read after this delay, not when track was called, so it reflects
            // whatever is playing 1.5 seconds later.
            delay(1500)

            try {
                val bd = Bundle()

                element?.let {
                    bd.putStringSafe("element", it)
                }

                bd.putString("stato_consenso", getConsent())

                //PLAYER
                val currentItem = getRadioManager()?.currentPlayableItem
                val audio: Audio? = currentItem?.item as? Audio
                // An Audio's own ga map wins; otherwise the live program's ga map is used, and
                // with neither no level keys are added.
                val ga = audio?.ga ?: getManager()?.currentProgram?.program?.ga

                for (i in 1..6) {
                    if (ga?.containsKey("video_VideoLivello${i}") == true) {
                        bd.putStringSafe("video_VideoLivello${i}", ga["video_VideoLivello${i}"].toString())
                    }
                }

                if (audio != null) {
                    bd.putString("video_vd_videoId", audio.id.toString())
                } else {
                    getManager()?.currentProgram?.program?.let {
                        bd.putStringSafe("video_vd_videoId", it.id.toString())
                    }
                }

                val title = audio?.title ?: getManager()?.currentProgram?.program?.title
                if (title != null) {
                    bd.putStringSafe("video_vd_videoTitle", title)
                }

                val mediaUrl = audio?.mp3 ?: getManager()?.currentProgram?.program?.streamingUrlHLS
                if (mediaUrl != null) {
                    bd.putStringSafe("video_Url", mediaUrl )
                }

                bd.putStringSafe("video_Type", if (audio != null) "ondemand" else "live" )

                // Progress is in milliseconds and is floored to whole seconds, e.g. 90500 becomes
                // "90"; with no current item it is "0".
                val currentProgress = (getRadioManager()?.currentPlayableItem?.currentProgress) ?: 0L
                val currentPosition = "${currentProgress / 1000}"
                bd.putStringSafe("video_vd_currentPosition", currentPosition)

                bd.putStringSafe("video_Delivery", "none")

                bd.putStringSafe("video_Autostart", autoplay.toString())

                bd.putStringSafe("video_Format", "audio")


                bd.putStringSafe("page_mode", "app")
                bd.putStringSafe("category_event", "Video Player")
                bd.putStringSafe("video_vd_totalDuration", getSeconds(audio?.duration))
                bd.putStringSafe("video_AdvProfile", if (audio != null) "playlist_player" else "live" )
                // Ping values come only for on-demand audio when requested: a 240000 ms duration
                // gives a ping value of "240" and a time diff of "60".
                if (pingElements && audio != null) {
                    val playerCurrentDuration = getRadioManager()?.currentPlayableItem?.duration ?: 0L
                    val total = playerCurrentDuration / 1000
                    bd.putStringSafe("video_currentPingValue", "$total")
                    bd.putStringSafe("video_ping_time_diff", "${total / 4}")
                }
                bd.putStringSafe("video_TvmanagerAdblock", "false")
                bd.putStringSafe("video_AdvBlocked", "false")
                bd.putStringSafe("video_AutoplayMute", "false")
                bd.putStringSafe("video_Ref", "noRef")


                // Any exception while building or logging is caught and logged, so a failed event
                // is skipped.
                FirebaseAnalytics.getInstance(M2oApp.instance).logEvent(eventName, bd)

            } catch (e: Exception) {
                Timber.e(e)
            }
        }
    }

    /**
     * Returns total seconds as a string; a null input takes the default list and yields "0".
     */
    private fun getSeconds(timeString: String?): String {
        return try {
            // With fewer than three numeric parts the missing leading ones count as 0; for example
            // "1:02:03" gives 3723 and "05:30" gives 330.
            val parts = timeString?.split(":")?.take(3)?.mapNotNull { it.toIntOrNull() } ?: listOf(0,0,0)
            val (hours, minutes, seconds) = List(3 - parts.size) { 0 } + parts
            ((hours * 3600) + (minutes * 60) + seconds).toString()
        } catch (e: Exception) {
            "0"
        }
    }

    /**
     * Unlike track, this logs at once on the calling thread and does not read player state.
     */
    fun screenView(context: Context, screenName: String, screenClass: String, pageType: String = "dettaglio_altro") {
        val fa = FirebaseAnalytics.getInstance(M2oApp.instance)
        val bd = Bundle().apply {
            putStringSafe("screen_name", screenName)
            putStringSafe("screen_class", screenClass)
            putStringSafe("page_Type", pageType)

            putStringSafe("ref", "app_homepage_home")

            putStringSafe("Testata", "m2o")

            putStringSafe("article_cat_1", "app/m2o")

            putStringSafe("premium_melt", "stato-off|no-product|no-promo|no-user")

            try {
                // A failure reading ANDROID_ID is printed and only that key is left out.
                putStringSafe("device_id", Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID))
            } catch (e: Exception) {
                e.printStackTrace()
            }

            putString("stato_consenso",  getConsent())

        }
        fa.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bd)
    }

    /**
     * Returns "0" when the consent library reports consent given, and "1" otherwise or if the
     * check throws.
     */
    private fun getConsent(): String {
        var consent = "1"

        try {
            if (GartetroCMP.isConsentGiven())
                consent = "0"
        } catch (e : Exception) {}

        return consent
    }

    private val isConsentAsked: Boolean
        get() {
            return if (GartetroCMP.isInitialized())
                GartetroCMP.shouldGetConsent()
            else
                false
        }


    //EXTENSION

    fun Bundle.putStringSafe(key: String, string: String?) {
        // Once the bundle holds 25 entries further keys are silently skipped, so in track the
        // order of puts decides which keys survive; values are cut to 100 characters and null
        // values are not stored.
        if (size() < 25) {
            string?.take(100)?.let {
                putString(key, it)
            }
        }
    }

}
