/*
 * Coordinates program selection and playback: it holds API clients for two backends and iTunes, a
 * RadioManager, and the program currently shown. selectProgram cancels any pending detail load and
 * pauses playback, then loads the new detail asynchronously. When the detail arrives it becomes
 * currentProgram, is played, and the refresh starts. playFavorite builds a local favorites model
 * on the IO dispatcher and plays offline audios instead. Radio events flow back in: a starting
 * track calls loadPrevPlaylist, a finished track calls loadNextPlaylist, and metadata goes to the
 * current program when lyrics are enabled in the configuration.
 */
package it.solmevo.m2o.app.manager

import android.content.Context

import com.gartetra.m2o.app.ConfigKey
import com.gartetra.m2o.app.M2oApp
import com.gartetra.radio.backend.api.APIService

import it.solmevo.m2o.app.manager.model.HomeScreenResponse
import it.solmevo.m2o.app.manager.model.ProgramDetailModel
import it.solmevo.m2o.app.manager.model.ProgramSubType
import it.solmevo.m2o.app.manager.model.ProgramType
import it.solmevo.m2o.app.player.RadioManager
import it.solmevo.m2o.app.player.event.OnRadioEventAdapter
import it.solmevo.m2o.app.player.model.PlayableItem
import it.solmevo.m2o.downloader.OfflineAudiosManager
import it.solmevo.m2o.network.NetworkApi
import it.solmevo.m2o.network.itunes.ITunesApi
import it.solmevo.m2o.network.launch
import it.solmevo.m2o.network.model.Program
import it.solmevo.m2o.network.model.Season
import it.solmevo.m2o.utils.ListenerHandler

import java.util.HashMap
import java.util.Timer

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job

import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.DateTimeFormatter

class AppManager(val context: Context, baseUrl: String, baseMediaHubUrl: String, iTunesBaseUrl: String) {
    /**
     * Both clients use the same APIService interface and differ only by base URL; service and
     * serviceMediaHub expose them.
     */
    private val networkApi = NetworkApi(APIService::class.java, baseUrl)
    private val networkMediaHubApi = NetworkApi(APIService::class.java, baseMediaHubUrl)
    val iTunesApi = NetworkApi(ITunesApi::class.java, iTunesBaseUrl)

    /**
     * These are vars because a java.util.Timer rejects new tasks once cancelled, so a fresh Timer
     * must be assigned before scheduling again.
     */
    var refreshDetailTimer : Timer = Timer()
    var refreshOnAirDetailTimer : Timer = Timer()
    var refreshPlayListOnAirTimer: Timer = Timer()
    var allTimersCancelled = false

    private var programJob: Job? = null

    var homeScreenResponse: HomeScreenResponse? = null
    var mappedHomeResponse: MappedHomeResponse? = null

    val listenerHandler = ListenerHandler<CallListenerAdapter>()

    val radioManager: RadioManager = RadioManager(context).also {
        it.registerSongListener(object : OnRadioEventAdapter() {
            override fun onTrackBegan(item: PlayableItem?) {
                loadPrevPlaylist(playableItem = item)
            }

            override fun onTrackCompleted(item: PlayableItem?) {
                loadNextPlaylist(playableItem = item)
            }

            override fun onMetaDataChanged(metaData: HashMap<String, String>) {
                // A missing configuration value counts as false, so lyrics metadata is then
                // dropped.
                val lyricsEnabled = (M2oApp.getConfigurationValue(ConfigKey.ShouldDisplayLyrics) as Boolean?) ?: false
                if (lyricsEnabled) {
                    currentProgram?.onMetaDataChanged(metaData)
                }
            }

            override fun onTimeChanged(currentTime: Long, totalTime: Long) {
                val isOnAir = currentProgram?.type == ProgramType.ON_AIR
            }
        })
    }

    var currentProgram: ProgramDetailModel? = null

    val allSeasons = mutableListOf<Season>()
    val iTunesCache = hashMapOf<Int, String>()

    var selectedSeason: Season? = null

    fun selectProgram(program: Triple<ProgramType, ProgramSubType, Program>, position: Int? = null) {
        timber.log.Timber.d("Called selectProgram " + program.third.title + " - " + program.first.name)
        LyricsHandler.get().clearSong()

        // This runs before the duplicate check, so reselecting the current program still stops the
        // on-air playlist timer.
        refreshPlayListOnAirTimer.cancel()
        refreshPlayListOnAirTimer.purge()

        // Both id and type must match to skip. The same program id reached as ON_AIR and then as
        // another type still reloads.
        if (program.third.id == currentProgram?.programId && program.first == currentProgram?.type)
            return

        // Cancelling the older load keeps its late result from overwriting currentProgram after a
        // newer selection.
        programJob?.cancel()
        radioManager.pause()
        // The block runs only when the detail has loaded. The position is stored on the model
        // before playProgram uses it.
        programJob = launchProgramDetail(program) {
            currentProgram = it
            it.webRadioPosition = position

            playProgram(it)
            startRefreshDetail()
        }
    }

    fun playFavorite(podCastPosition: Int=0) {
        // A program detail still loading would otherwise replace the favorites when it arrives.
        programJob?.cancel()
        launch(Dispatchers.IO) {
            // The pair's first value is the type and its second is the placeholder program with id
            // -1.
            val program = ProgramType.PROFILE to Program(
                -1,
                "Preferiti",
                null,
                null,
                "Profile"
            )
            val model = ProgramDetailModel(
                program.first,
                program.second,
                null,
                null,
                null,
                null,
                null,
                null,
                null,
                true
            )
            // Listeners are notified before the model becomes currentProgram, and notified again
            // below once the playlist is set.
            notifyProgramDetailChanged(model)
            currentProgram = model
            startRefreshDetail()

            // When there are no offline audios, the current playlist is left unchanged but the
            // loading flag is still cleared.
            OfflineAudiosManager.get().audios?.getPlayableItems()?.let {
                radioManager.changePlayList(it, podCastPosition)
            }
            currentProgram?.let {
                it.isLoading = false
                notifyProgramDetailChanged(it)
            }
        }
    }

    fun getSelectedDate(): DateTime? = currentProgram?.selectedDate

    /**
     * Nothing is returned; this only adds the calendar mapping for the given date.
     */
    fun getSelectedMonth(dateTime: DateTime){
        addCalendarMapping(dateTime)
    }

    fun changeSelectedDate(dateTime: DateTime) {
        // With no current program the date is not stored, but updateProgramDetail is still called.
        currentProgram?.selectedDate = dateTime
        updateProgramDetail()
    }

    val service: APIService get() = networkApi.service
    val serviceMediaHub: APIService get() = networkMediaHubApi.service

    fun registerListener(listener: CallListenerAdapter) {
        listenerHandler.registerListener(listener)
    }

    fun unregisterListener(listener: CallListenerAdapter?) {
        listenerHandler.unRegisterListener(listener)
    }

    companion object {
        const val TAG = "AppManager"

        /**
         * All three refresh intervals are 10000 ms, which is 10 seconds.
         */
        const val REFRESH_DETAIL_TIMER = 10000L
        const val REFRESH_ON_AIR_PLAYLIST = 10000L
        const val REFRESH_ON_AIR_DETAIL_TIMER = 10000L

        /**
         * These are a full timestamp, a day-only pattern, and a day-first pattern with slashes.
         */
        val formatter: DateTimeFormatter = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss")
        val dayFormatter: DateTimeFormatter = DateTimeFormat.forPattern("yyyy-MM-dd")
        val dayFormatterNew: DateTimeFormatter = DateTimeFormat.forPattern("dd/MM/yyyy")
    }
}
