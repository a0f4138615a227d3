/*
 * Builds media playback tracking hits and sends them to the Webtrekk SDK. trackEvent acts only
 * while a player controller exists. For MEDIA_INIT it first adds a block of numbered action
 * parameters describing the program and session; every event then gets common media fields such as
 * position, length, volume and categories. Each hit is named after the page state WebTrekkPages
 * last recorded, so page tracking must run before media events for a hit to name the right screen.
 */
package it.solmevo.m2o.webtrekk

import android.content.Context
import android.media.AudioManager

import com.google.gson.internal.LinkedTreeMap
import com.gartetra.m2o.app.currentProgram
import com.gartetra.m2o.app.manager
import com.gartetra.m2o.app.radioManager
import com.gartetra.m2o.app.M2oApp
import com.webtrekk.webtrekksdk.TrackingParameter
import com.webtrekk.webtrekksdk.Webtrekk

import it.solmevo.m2o.app.manager.model.ProgramType
import it.solmevo.m2o.core.settings.SettingsManager
import it.solmevo.m2o.ima.ImaManager

object WebTrekkMediaActions {

    fun trackEvent(event : MediaEvents) {
        radioManager?.exoPlayerController?.let { player ->
            var params = TrackingParameter()
            if (event == MediaEvents.MEDIA_INIT) params = addInitParameter(params)
            params = addParams(event, params)
            val pageTag : String = WebTrekkPages.currentPage.getTag(WebTrekkPages.currentParam)
            // customPageName is set on the shared SDK instance just before track, so this hit
            // carries the current page name.
            Webtrekk.getInstance().apply {
                this.customPageName = pageTag
                track(params)
            }
        }
    }

    private fun addParams(action: MediaEvents, params : TrackingParameter): TrackingParameter {
        val exoPlayer = radioManager?.exoPlayerController?.player
        val mediaTree = WebTrekkUtils.getCurrentWtTree()
        val audioManager = M2oApp.instance.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
        val volume : Int = audioManager?.getStreamVolume(AudioManager.STREAM_MUSIC) ?: 0

        // Tree values become media categories numbered from 1 in map iteration order; for example,
        // two values yield categories 1 and 2.
        mediaTree?.values?.forEachIndexed { index, category ->
            params.add(TrackingParameter.Parameter.MEDIA_CAT, "${index + 1}", category)
        }

        val program = currentProgram
        // Live and web radio streams report a fixed file name; any other program type builds one
        // from the prefix, the action property and the suffix lookups.
        val mediaProperty: String = when (program?.type) {
            ProgramType.ON_AIR, ProgramType.WEB_RADIO -> "m2o"
            else -> WebTrekkUtils.getMi()?.get("prefix") + WebTrekkUtils.getMediaActionProperty() + WebTrekkUtils.getMi()?.get("suffix")
        }


        val bitrate = radioManager?.exoPlayerController?.defaultBandwidthMeter?.bitrateEstimate?.toString()

        // Player times are in milliseconds and are truncated to whole seconds, so 90500 ms gives
        // "90". An init hit, or a missing player, reports "0".
        val position = if (action != MediaEvents.MEDIA_INIT) exoPlayer?.currentPosition?.div(1000.0)?.toInt()?.toString() ?: "0" else "0"
        val length = if (action != MediaEvents.MEDIA_INIT) exoPlayer?.duration?.div(1000.0)?.toInt()?.toString() ?: "0" else "0"

        params.add(TrackingParameter.Parameter.MEDIA_FILE, mediaProperty)
        // Only the skip, start and end pre-roll tags contain %PARAM%, which is replaced by app_
        // plus the current section; all other tags pass through unchanged.
        params.add(TrackingParameter.Parameter.MEDIA_ACTION, action.getTag("app_${ImaManager.getSection()}"))
        params.add(TrackingParameter.Parameter.MEDIA_POS, position)
        params.add(TrackingParameter.Parameter.MEDIA_LENGTH, length)
        params.add(TrackingParameter.Parameter.MEDIA_BANDWITH, bitrate)
        // Volume falls back to 0 when the audio service is unavailable, and in that case muted is
        // also reported as true.
        params.add(TrackingParameter.Parameter.MEDIA_VOLUME, volume.toString())
        params.add(TrackingParameter.Parameter.MEDIA_MUTED, (volume == 0).toString())
        params.add(TrackingParameter.Parameter.MEDIA_TIMESTAMP, System.currentTimeMillis().toString())

        return params

    }

    /**
     * Adds the numbered ACTION parameters sent when playback starts. It reads the program from
     * manager, not from the top-level currentProgram that addParams uses.
     */
    private fun addInitParameter(param : TrackingParameter) : TrackingParameter {

        val context : Context = M2oApp.instance

        val program = manager?.currentProgram
        val exoPlayerController = radioManager?.exoPlayerController
        // The podcast name and the tag map come from the current media parameters under ck25 and
        // ck40; either may be null and is added as it is.
        val podcastName = WebTrekkUtils.getMediaParameter("ck25") as String?
        val wpTags = WebTrekkUtils.getMediaParameter("ck40") as LinkedTreeMap<String, String>?
        val isLive = program?.type == ProgramType.ON_AIR

        val appRef = ImaManager.getSection()

        val tag = when (program?.type) {
            ProgramType.ON_AIR, ProgramType.WEB_RADIO -> "streaming"
            else -> "other"
        }


        val showTitle = program?.program?.title
        // The tag map is looked up under "streaming" for live and web radio programs and under
        // "other" for all the rest.
        val wpTag = wpTags?.get(tag)
        val keepListening = "none"
        val power = if (SettingsManager().load(context).autoplay) "true" else "false"

        // Without a playlist the count defaults to 1, so the item is treated as a single track
        // rather than a collection.
        val numberOfTracks = exoPlayerController?.currentPlayableList?.size ?: 1
        val isCollection = numberOfTracks > 1
        // In a collection the reference is autonext plus the 1-based window index; for example,
        // window 2 gives "autonext3".
        val ortId = if (isCollection) "autonext${(exoPlayerController?.player?.currentWindowIndex ?: 0) + 1}" else "no-ref"
        val ckLevel3 = if (numberOfTracks > 1) showTitle else "none"

        val mediaCategoryFirst = if (isLive) "live" else "ondemand"

        val pageTag = WebTrekkPages.currentPage.getTag(WebTrekkPages.currentParam)

        // The numbered fields run from 14 to 42. Of these, 14, 18, 24, 25, 28, 29, 35, 40 and 42
        // change with the current state, and the rest are constants.
        param.add(TrackingParameter.Parameter.ACTION, "14", pageTag)
        param.add(TrackingParameter.Parameter.ACTION, "15", "app")
        param.add(TrackingParameter.Parameter.ACTION, "16", "native")
        param.add(TrackingParameter.Parameter.ACTION, "17", "native")
        param.add(TrackingParameter.Parameter.ACTION, "18", mediaCategoryFirst)
        param.add(TrackingParameter.Parameter.ACTION, "19", "false")
        param.add(TrackingParameter.Parameter.ACTION, "20", "false")
        param.add(TrackingParameter.Parameter.ACTION, "21", "false")
        param.add(TrackingParameter.Parameter.ACTION, "22", "false")
        param.add(TrackingParameter.Parameter.ACTION, "23", "1")
        param.add(TrackingParameter.Parameter.ACTION, "24", ortId)
        param.add(TrackingParameter.Parameter.ACTION, "25", podcastName)
        param.add(TrackingParameter.Parameter.ACTION, "26", "none")
        param.add(TrackingParameter.Parameter.ACTION, "27", "none")
        param.add(TrackingParameter.Parameter.ACTION, "28", power)
        param.add(TrackingParameter.Parameter.ACTION, "29", "app_$appRef")
        param.add(TrackingParameter.Parameter.ACTION, "34", "x01")
        param.add(TrackingParameter.Parameter.ACTION, "35", WebTrekkPages.currentPage.pageType)
        param.add(TrackingParameter.Parameter.ACTION, "36", "app")
        param.add(TrackingParameter.Parameter.ACTION, "37", "free")
        param.add(TrackingParameter.Parameter.ACTION, "38", "audio")
        param.add(TrackingParameter.Parameter.ACTION, "39", keepListening)
        param.add(TrackingParameter.Parameter.ACTION, "40", wpTag)
        param.add(TrackingParameter.Parameter.ACTION, "41", "radiom2o")
        param.add(TrackingParameter.Parameter.ACTION, "42", ckLevel3)

        return param
    }

    enum class MediaEvents(val tag : String) {
        MEDIA_PLAY("play"),
        MEDIA_PAUSE("pause"),
        MEDIA_INIT("initialize"),
        MEDIA_FINISH("finish"),
        MEDIA_POSITION("position"),
        MEDIA_SEEK("seek"),

        ADV_SKIP_PRE_ROLL("adv.skip.preroll.%PARAM%"),
        ADV_START_PRE_ROLL("adv.start.preroll.%PARAM%"),
        ADV_END_PRE_ROLL("adv.end.preroll.%PARAM%"),
        ADV_ERROR("adv.error"),

        ON_AIR_REWIND("onair.rewind"),
        ON_AIR_SKIP_BACK("onair.skip.back"),
        ON_AIR_SKIP_FORWARD("onair.skip.forward"),
        ;

        /**
         * Replaces every %PARAM% in the tag with param; if param is null, or the tag has no
         * placeholder, the tag comes back unchanged.
         */
        fun getTag(param : String?) : String {
            return if (param != null) tag.replace("%PARAM%", param)
            else tag
        }

    }

}
