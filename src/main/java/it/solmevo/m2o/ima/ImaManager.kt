/*
 * Puts IMA SDK ads in front of radio playback. On each track change the player's ad interceptor
 * hands control here: the first item of a multi-item list plays at once, while other items start
 * an ad request and have their resume continuation held back. The AdsManager that adsLoader
 * delivers feeds eventListener, which drives the player state, an "Advertisement" playable item
 * and a backup countdown. Resume requests, final errors and the countdown end all call
 * clearAdStatus, which runs the held continuation and rebuilds the container and loader. After
 * destroy, clearAdStatus does nothing.
 */
package it.solmevo.m2o.ima

import android.view.ViewGroup
import androidx.core.view.ViewCompat
import com.google.ads.interactivemedia.v3.api.AdDisplayContainer
import com.google.ads.interactivemedia.v3.api.AdEvent
import com.google.ads.interactivemedia.v3.api.AdsLoader
import com.google.ads.interactivemedia.v3.api.AdsManager
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings
import com.gartetra.m2o.app.M2oApp
import com.gartetra.m2o.app.getManager
import com.gartetra.m2o.app.getManagerWhenReady
import com.gartetra.m2o.app.getRadioManager
import com.gartetra.m2o.util.CountdownTimerWithPause
import it.solmevo.m2o.app.manager.notifyProgramDetailChanged
import it.solmevo.m2o.app.manager.model.ProgramType
import it.solmevo.m2o.app.player.RadioManager
import it.solmevo.m2o.app.player.ShoutCastPlayer
import it.solmevo.m2o.app.player.event.AdEventsAdapter
import it.solmevo.m2o.app.player.model.PlayableItem
import it.solmevo.m2o.app.player.model.PlayableItemEvents
import it.solmevo.m2o.app.player.model.PlayerState
import it.solmevo.m2o.app.player.service.RadioService
import it.solmevo.m2o.tracking.GATrack
import java.util.Locale
import timber.log.Timber

class ImaManager : RadioManager.PlayerConnected {
    /**
     * Set when adsLoader reports a loaded response. It is nulled by initContainer, by
     * ALL_ADS_COMPLETED and by destroy, so every use goes through a null-safe call.
     */
    internal var adsManager: AdsManager? = null
        private set
    private var adsLoader: AdsLoader? = null
    private val imaSdkSettings: ImaSdkSettings = ImaSdkFactory.getInstance().createImaSdkSettings()
    private val sdkFactory: ImaSdkFactory = ImaSdkFactory.getInstance()
    var viewContainer: ViewGroup? = null
    private var isPlayingAd: Boolean = false
    /**
     * Backup countdown made at the first AD_PROGRESS of an ad break. When it runs out, the break
     * is discarded and the ad state is cleared, even if the SDK never sends its own end events.
     */
    var backupTimer: CountdownTimerWithPause? = null
    private var container: AdDisplayContainer? = null
    private var destroyed = false
    /**
     * Continuation from the player's adInterceptor that lets the track go on. It is kept while an
     * ad plays and is run and dropped exactly once, in clearAdStatus.
     */
    private var goOn: (() -> Unit)? = null
    /**
     * Pair returned by ImaUtils.getUrl for the last request. The first value becomes the ad tag
     * URL. If the loader reports an error, the second value, when not null, is passed back into
     * loadAd.
     */
    private var currentAdRequest: Pair<String, String?>? = null

    /**
     * Set by loadAd and read when STARTED arrives, to decide whether the ad view is brought to the
     * front.
     */
    private var preRoll = ImaUtils.PRE_ROLL_AUDIO

    var onTrackChanged: (() -> Unit)? = null

    companion object {

        /**
         * Gives "onair" for an on-air program. Otherwise it gives the program title in lower case
         * with spaces turned into underscores, so "Morning Show" becomes "morning_show". It is
         * null when there is no manager, program or title.
         */
        fun getSection(): String? {
            return if ((getManager()?.currentProgram?.type == ProgramType.ON_AIR)) {
                "onair"
            } else {
                getManager()?.currentProgram?.program?.title?.lowercase(Locale.getDefault())
                    ?.replace(" ", "_")
            }
        }
    }

    /**
     * Resets all IMA objects so each ad break starts from a fresh container and loader.
     * clearAdStatus calls it after every ad for this reason.
     */
    fun initContainer() {
        // A negative elevation keeps the ad view below its siblings until STARTED decides
        // otherwise.
        viewContainer?.let { ViewCompat.setElevation(it, -1000f) }
        container?.destroy()
        container = null
        adsManager?.destroy()
        adsManager = null
        adsLoader = null
        val sdkFactory = ImaSdkFactory.getInstance()
        // Create our companion ad slot.
        val companionAdSlot = sdkFactory.createCompanionAdSlot()
        companionAdSlot.setSize(640, 480)

        container = sdkFactory.createAdDisplayContainer()
        container?.setCompanionSlots(listOf(companionAdSlot))
        // viewContainer is read only here, so assigning a new view takes effect only on the next
        // initContainer call.
        container?.adContainer = viewContainer

        // Registering for service connection is what lets onServiceConnected install
        // adEventAdapter on the player.
        getManagerWhenReady {
            it?.radioManager?.registerConnectionListener(this)
        }

        adsLoader = sdkFactory.createAdsLoader(M2oApp.getInstance(), imaSdkSettings, container)
        adsLoader?.addAdErrorListener {
            Timber.e("Error ${it.error?.message}")
            // If the failed request had a second value, a new request is made with it. If not, the
            // error is tracked and the ad state is cleared, which also releases the held track.
            currentAdRequest?.second?.let { nextOnFailure ->
                loadAd(nextOnFailure)
            } ?: kotlin.run {
                GATrack.track("video_adverror")
                clearAdStatus()
            }
        }
        adsLoader?.addAdsLoadedListener(adsLoaderListener)
    }

    private fun getShoutCast(): ShoutCastPlayer? {
        return getRadioManager()?.exoPlayerController
    }

    /**
     * Shows a loading state while the ad request is in flight, before any ad event arrives.
     */
    private fun startAdStatus() {
        val state = PlayerState()
        state.isLoading = true
        updatePlayerState(state)
    }

    /**
     * Stores the state on the player as the ad state and also pushes it to the player's listeners,
     * so the UI shows ad progress in place of the stream's state.
     */
    private fun updatePlayerState(state: PlayerState) {
        val player = getShoutCast()
        player?.adsPlayerState = state
        player?.eventAdapter?.onPlayerStateChanged(state)
    }

    /**
     * Publishes a placeholder item for the ad. Its callback turns the player's PAUSE and PLAY
     * commands into adsManager pause and resume calls and reports the matching state.
     */
    private fun setPlayableItem() {
        val player = getShoutCast()
        val adItem = PlayableItem(
            "",
            "Advertisement",
            null,
            null,
            null,
            null,
            null,
            null,
            true,
            false,
            {
                when (it) {
                    PlayableItemEvents.PAUSE -> {
                        adsManager?.pause()
                        updatePlayerState(
                            PlayerState().also {
                                it.isLoading = false
                                it.canPlay = true
                                it.isPlaying = false
                            }
                        )
                    }
                    PlayableItemEvents.PLAY -> {
                        adsManager?.resume()
                        updatePlayerState(
                            PlayerState().also {
                                it.isLoading = false
                                it.canPlay = true
                                it.isPlaying = true
                            }
                        )
                    }
                }
            }
        )
        player?.adsPlayableItem = adItem
        player?.eventAdapter?.onPlayableItemChanged(adItem)
    }

    internal fun clearAdStatus() {
        // The destroyed check keeps a late SDK callback or timer from running the continuation or
        // recreating IMA objects after destroy.
        if (!destroyed) {
            isPlayingAd = false
            getShoutCast()?.adsPlayerState = null
            getShoutCast()?.adsPlayableItem = null
            backupTimer?.pause()
            backupTimer = null
            // Running goOn here hands control back to the player so the track that was held back
            // can start.
            goOn?.invoke()
            goOn = null
            // Re-sends the player's own state and current playable item, so listeners drop the ad
            // state that was set during the break.
            getShoutCast()?.let {
                it.eventAdapter.onPlayerStateChanged(it.playerState)
            }
            getManager()?.currentProgram?.let {
                getManager()?.notifyProgramDetailChanged(it)
            }
            getShoutCast()?.eventAdapter?.onPlayableItemChanged(getShoutCast()?.getCurrentPlayable())
            initContainer()
        }
    }

    private val adsLoaderListener = AdsLoader.AdsLoadedListener {
        // Each loaded response gets its own error listener and event listener. init is called
        // last, and adsManager.start is only called once LOADED arrives.
        adsManager = it.adsManager

        adsManager?.addAdErrorListener { adErrorEvent ->
            Timber.e("Error ${adErrorEvent.error?.message}")
            clearAdStatus()
        }

        adsManager?.addAdEventListener(adEventListener)

        adsManager?.init()
    }

    private val eventListener: (AdEvent) -> Unit = { it: AdEvent ->
        if (it.type != AdEvent.AdEventType.AD_PROGRESS) {
            Timber.i("Ad Event: ${it.type}")
        } else {
            // currentTime and duration are seconds from the IMA SDK, scaled to milliseconds, so
            // 12.5 s becomes 12500.
            val currentTimeMs = (adsManager?.adProgressInfo?.currentTime ?: 0.0) * 1000
            val durationMs = (adsManager?.adProgressInfo?.duration ?: 0.0) * 1000
            getShoutCast()?.eventAdapter?.onTimeChanged(
                currentTimeMs.toLong(),
                durationMs.toLong()
            )

            if (backupTimer == null) {
                val duration = (adsManager?.adProgressInfo?.duration ?: 0.0)
                if (duration > 0) {
                    backupTimer = CountdownTimerWithPause(
                        duration.toLong() * 1000,
                        1000
                    )
                    backupTimer?.onFinish = {
                        adsManager?.discardAdBreak()
                        clearAdStatus()
                    }
                    backupTimer?.start()
                }
            }

            Timber.e("Ad Progress: $currentTimeMs/$durationMs")
        }

        when (it.type) {
            AdEvent.AdEventType.SKIPPED -> {
                GATrack.track("video_advskip")
            }

            AdEvent.AdEventType.CONTENT_RESUME_REQUESTED -> {
                clearAdStatus()
            }

            // PAUSED and RESUMED pause and restart the backup timer, so a paused ad does not run
            // the countdown out.
            AdEvent.AdEventType.PAUSED -> {
                backupTimer?.pause()
            }

            AdEvent.AdEventType.RESUMED -> {
                backupTimer?.start()
            }

            // This branch tears down the manager and timer but does not call clearAdStatus. The
            // continuation is released only through CONTENT_RESUME_REQUESTED, an error or the
            // timer.
            AdEvent.AdEventType.ALL_ADS_COMPLETED -> {
                GATrack.track("video_advend")
                adsManager?.destroy()
                adsManager = null
                backupTimer?.pause()
                backupTimer = null
            }

            AdEvent.AdEventType.LOADED -> {
                // Start ad display when ad is loaded and ready.
                adsManager?.start()
            }

            // The radio stream is paused so the ad's audio does not overlap it.
            AdEvent.AdEventType.CONTENT_PAUSE_REQUESTED -> {
                getRadioManager()?.pause()
            }

            AdEvent.AdEventType.STARTED -> {
                GATrack.track("video_advstart")
                viewContainer?.let {
                    // An audio preroll keeps the view behind other views. Any other preroll raises
                    // it above them so the video ad is visible.
                    if (preRoll == ImaUtils.PRE_ROLL_AUDIO) {
                        ViewCompat.setElevation(it, -1000F)
                    } else {
                        ViewCompat.setElevation(it, 1000F)
                    }
                }
                updatePlayerState(
                    PlayerState().also {
                        it.isLoading = false
                        it.canPlay = true
                        it.isPlaying = true
                    }
                )
                setPlayableItem()
                // Once isPlayingAd is true, later interceptions neither request another ad nor run
                // their continuation right away.
                isPlayingAd = true
            }

            else -> {}
        }
    }

    // Single listener instance so that it can be removed again in destroy()
    private val adEventListener = AdEvent.AdEventListener {
        eventListener(it)
    }

    private val adEventAdapter: AdEventsAdapter = object : AdEventsAdapter() {
        override fun adInterceptor(
            items: List<PlayableItem>?,
            item: PlayableItem?,
            goOn: () -> Unit
        ) {
            // onTrackChanged runs on every interception. The new continuation replaces any earlier
            // one that has not run yet.
            onTrackChanged?.invoke()
            this@ImaManager.goOn = goOn

            // A null list counts as size 1. So a first item in a three-item list skips the ad,
            // while a first item with no list still gets one.
            if (item?.isFirst == true && (items?.size ?: 1) != 1) {
                // If an ad is already playing, the continuation stays stored and clearAdStatus
                // runs it when the ad ends.
                if (!isPlayingAd) {
                    goOn.invoke()
                }
            } else {
                if (!isPlayingAd) {
                    startAdStatus()
                    Timber.d("AdEventAdapter adInterceptor Called")
                    loadAd()
                }
            }
        }
    }

    /**
     * The default preroll comes from ImaUtils.PRE_ROLL_AUDIO, and the error retry passes its own
     * value. In the string template, a null section or program name becomes the text "null".
     */
    fun loadAd(preRoll: String = ImaUtils.PRE_ROLL_AUDIO) {
        try {
            this.preRoll = preRoll
            //init request
            val request = sdkFactory.createAdsRequest()

            // Section
            val section = getSection()?.replace(" ", "_")

            // Program name
            val programName: String? =
                getManager()?.currentProgram?.program?.title?.replace(" ", "_")

            // init targeting parameters
            val customParams = "rdzprll=skpf&section=$section&name=$programName"
            val url = ImaUtils.getUrl(customParams, preRoll)
            currentAdRequest = url
            request.adTagUrl = url?.first
            // Request the ad. Once loaded, adsLoaderListener is notified.
            adsLoader?.requestAds(request)
            Timber.d("[ima-adv] New $preRoll request ${request.adTagUrl}")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Installing the adapter on the player routes every track change through adInterceptor.
     */
    override fun onServiceConnected(service: RadioService?) {
        service?.radioManagerPlayer?.player?.adEvents = adEventAdapter
    }

    fun destroy() {
        // Set first so that any clearAdStatus call made after destroy has no effect.
        destroyed = true
        // Removing the listener stops SDK events from reaching eventListener before the manager is
        // destroyed.
        adsManager?.removeAdEventListener(adEventListener)
        isPlayingAd = false
        getShoutCast()?.adsPlayerState = null
        getShoutCast()?.adsPlayableItem = null

        container?.destroy()
        container = null
        adsManager?.destroy()
        adsManager = null
        adsLoader = null

        Timber.d("called imaManager destroy")
    }

    override fun onServiceDisconnected() {

    }

    /**
     * Lets a host screen resume an ad paused while the screen was away. It does nothing when no ad
     * manager exists.
     */
    fun onResume() {
        adsManager?.resume()
    }
}
