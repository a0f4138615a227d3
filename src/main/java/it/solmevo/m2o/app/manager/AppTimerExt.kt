/*
 * Keeps the now-playing details of the current program up to date by polling network services on
 * java.util.Timer threads. It writes the results into AppManager's shared state and into the
 * player's playable item. Three timers hold the state: one for the live on-air program, one for
 * the current program's song detail (on-air or web radio), and one that picks which stored song
 * the player shows. Each timer task launches a coroutine, waits on its network calls with join,
 * and returns early when a call failed or nothing changed, while player fields are written only
 * inside launch(Dispatchers.Main). cancelAllTimers sets allTimersCancelled, restartTimers clears
 * it, and startRefreshPlaylist checks it.
 */
package it.solmevo.m2o.app.manager

import com.gartetra.m2o.app.manager
import com.gartetra.m2o.app.radioManager
import it.solmevo.m2o.app.manager.model.ProgramType
import it.solmevo.m2o.network.launch
import it.solmevo.m2o.network.networkCall
import it.solmevo.m2o.network.model.Program
import it.solmevo.m2o.network.model.WebRadioMetaData
import it.solmevo.m2o.network.model.data.DataListResponse
import it.solmevo.m2o.network.model.data.ResultListResponse
import it.solmevo.m2o.network.model.data.ResultObjResponse
import it.solmevo.m2o.network.model.items.PlayListItem
import it.solmevo.m2o.network.model.items.getDate
import java.util.Timer
import java.util.TimerTask
import kotlinx.coroutines.Dispatchers
import org.joda.time.DateTime
import timber.log.Timber

/**
 * Restarts on-air and detail polling only when manager has a current program; the playlist timer
 * is not started here, and with no program allTimersCancelled keeps its value.
 */
fun AppManager.restartTimers() {
    if (manager?.currentProgram != null) {
        allTimersCancelled = false
        startRefreshOnAir()
        startRefreshDetail()
    }
}

/**
 * A cancelled java.util.Timer cannot schedule new tasks, so each start function below creates a
 * fresh Timer instead of reusing these.
 */
fun AppManager.cancelAllTimers() {
    refreshDetailTimer.cancel()
    refreshDetailTimer.purge()
    refreshOnAirDetailTimer.cancel()
    refreshOnAirDetailTimer.purge()
    refreshPlayListOnAirTimer.cancel()
    refreshPlayListOnAirTimer.purge()
    allTimersCancelled = true
}

fun AppManager.startRefreshOnAir() {
    Timber.d("called startRefreshOnAir")
    // Stops any earlier on-air task before the timer is replaced, so only one task polls the live
    // program at a time.
    refreshOnAirDetailTimer.cancel()
    refreshOnAirDetailTimer.purge()
    refreshOnAirDetailTimer = Timer()
    // The catch covers only scheduling; exceptions inside run happen later, on the timer's own
    // thread.
    try {
        // Delay and period are both REFRESH_ON_AIR_DETAIL_TIMER, so the first poll comes after one
        // full period, not at once.
        refreshOnAirDetailTimer.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                launch {
                    when {
                        com.gartetra.m2o.app.currentProgram?.streamDatePosition != null -> currentProgram?.currentDateProgress?.let {
                            AppManager.formatter.print(
                                it
                            )
                        } ?: AppManager.formatter.print(DateTime.now())
                        else -> AppManager.formatter.print(DateTime.now())
                    }
                    var onAirResponse: DataListResponse<Program>? = null
                    var hasErrors = false
                    // The callback records the live list and whether an error came back; join
                    // makes the checks below wait for it.
                    networkCall({
                        service.fetchLive()
                    }, { response ->
                        response.first?.body()?.data?.let { program ->
                            onAirResponse = DataListResponse(program)
                        }
                        hasErrors = response.second != null
                    }).join()

                    if (hasErrors) return@launch

                    // Nothing to update while the on-air program stays the same
                    if (homeScreenResponse?.onAirResponse?.data?.firstOrNull()?.id == onAirResponse?.data?.firstOrNull()?.id)
                        // Two null ids also count as equal, so an empty live list on both sides
                        // changes nothing.
                        return@launch

                    // Only after a change is the home response replaced and remapped, and then
                    // listeners get onAirProgramChanged.
                    homeScreenResponse?.onAirResponse = onAirResponse
                    mappedHomeResponse = mapHomeResponse(context, homeScreenResponse)
                    listenerHandler.notify { it.onAirProgramChanged() }
                    // When the listener is on the live program, its program object is swapped for
                    // the new first live entry, and the player's sub text is set to
                    // program.program.title on the main thread.
                    currentProgram?.takeIf { it.type == ProgramType.ON_AIR }?.let { program ->
                        onAirResponse?.data?.firstOrNull()?.apply {
                            program.program = this
                            notifyProgramDetailChanged(program)
                        }
                        launch(Dispatchers.Main) {
                            radioManager?.currentPlayableItem?.currentSubText =
                                program.program.title
                        }
                    }
                }
            }
        }, AppManager.REFRESH_ON_AIR_DETAIL_TIMER, AppManager.REFRESH_ON_AIR_DETAIL_TIMER)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}


fun AppManager.startRefreshDetail() {
    // Cancelling first means a program type other than ON_AIR or WEB_RADIO leaves no detail
    // polling running.
    cancelTimer()

    when (currentProgram?.type) {
        ProgramType.ON_AIR -> {
            refreshOnAirDetail()
        }
        ProgramType.WEB_RADIO -> {
            refreshWebRadioDetail()
        }
        else -> {}
    }
}

fun AppManager.cancelTimer() {
    refreshDetailTimer.cancel()
    refreshDetailTimer.purge()
    Timber.d("Called cancel timer")
}

fun AppManager.refreshWebRadioDetail() {
    Timber.d("Called refreshWebRadioDetail")
    // The old refreshDetailTimer is replaced here without being cancelled, so callers must cancel
    // it first, as startRefreshDetail does through cancelTimer.
    refreshDetailTimer = Timer()
    refreshDetailTimer.scheduleAtFixedRate(object : TimerTask() {
        override fun run() {
            currentProgram?.let { program ->
                launch {
                    var result: Pair<WebRadioMetaData?, Exception?>? = null
                    // Exceptions thrown by networkCall are caught and stored like a failed
                    // response, so the failure check below drops both cases.
                    try {
                        networkCall({
                            service.fetchWebRadioMetadata(
                                program.program.metadataUrl
                            )
                        }) {
                            result = Pair(it.first?.body(), it.second)
                        }.join()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        result = Pair(null, e)
                    }
                    if (result?.second != null) return@launch
                    val currentSong: PlayListItem? = result?.first?.playlist?.now
                    // A change is found by comparing the hash codes of the stored and the new
                    // now-playing item; a missing item hashes to 0, so no song before and no song
                    // now means no update.
                    val oldSongHash: Int? = try {
                        program.onAirCurrentSongResponse?.hashCode() ?: 0
                    } catch (e: Exception) {
                        0
                    }

                    val newSongHash: Int = currentSong?.let {
                        try {
                            it.hashCode()
                        } catch (e: Exception) {
                            0
                        }
                    } ?: 0

                    Timber.d("OldSongHash $oldSongHash - ${program.onAirCurrentSongResponse}")
                    Timber.d("NewSongHash $newSongHash - $currentSong")
                    if (oldSongHash == newSongHash) return@launch

                    // The cover lookup runs with the fresh metadata before that metadata is stored
                    // on the program and listeners are notified.
                    getCoversFromITunes(result?.first)
                    program.webRadioMetaData = result?.first
                    program.onAirCurrentSongResponse = result?.first?.playlist?.now
                    notifyProgramDetailChanged(program)

                    // The song title goes to currentContentText, the artist to currentContentTitle
                    // and the cover to urlArtWork, then the player is told to refresh the item.
                    launch(Dispatchers.Main) {
                        radioManager?.currentPlayableItem?.let {
                            it.currentContentText = currentSong?.title
                            it.currentContentTitle = currentSong?.artist
                            it.urlArtWork = currentSong?.coverUrl
                        }

                        radioManager?.updateCurrentPlayableItem(radioManager?.currentPlayableItem)
                    }
                }
            }
        }
    }, AppManager.REFRESH_DETAIL_TIMER, AppManager.REFRESH_DETAIL_TIMER)
}

fun AppManager.refreshOnAirDetail() {
    Timber.d("Called refreshOnAirDetail")
    refreshDetailTimer = Timer()
    refreshDetailTimer.scheduleAtFixedRate(object : TimerTask() {
        override fun run() {
            currentProgram?.let { program ->
                val oldIdSong: String? = program.onAirCurrentSongResponse?.songHash

                launch {
                    var currentSong: Pair<ResultObjResponse<PlayListItem>?, Exception?>? = null
                    var nowInfoFailed = false
                    networkCall({
                        serviceMediaHub.fetchNowInfo()
                    }) {
                        // A missing response also counts as failed, because isSuccessful != true
                        // holds for null.
                        nowInfoFailed = it.first?.isSuccessful != true
                        it.first?.body()?.song?.let { item ->
                            currentSong = Pair(ResultObjResponse(item), it.second)
                        }
                    }.join()
                    // A failed now-info call leaves the stored song and playlist as they are.
                    if (nowInfoFailed) return@launch
                    // If the now-info answer has no song, currentId is null; with no stored song
                    // either, the playlist is not reloaded.
                    val currentId: String? = currentSong?.first?.result?.songHash

                    // The playlist only needs reloading when the current song changed
                    if (oldIdSong == currentId) return@launch

                    var playList: Pair<ResultListResponse<PlayListItem>?, Exception?>? = null
                    // The playlist is fetched only after a song change; if its body has no songs,
                    // playList stays null and the stored playlist is cleared below.
                    networkCall({
                        serviceMediaHub.fetchPlaylistOnAir()
                    }) {
                        it.first?.body()?.songs?.let { item ->
                            playList = Pair(ResultListResponse(item), it.second)
                        }
                    }.join()

                    // The playlist and the current song are stored together, listeners are
                    // notified, and updateOnAirCurrentItem then picks what the player shows.
                    program.onAirPlayListResponse = playList?.first
                    program.onAirCurrentSongResponse = currentSong?.first?.result
                    notifyProgramDetailChanged(program)
                    updateOnAirCurrentItem()
                }
            }
        }
    }, AppManager.REFRESH_DETAIL_TIMER, AppManager.REFRESH_DETAIL_TIMER)
}

fun AppManager.startRefreshPlaylist(updateNow: Boolean) {
    refreshPlayListOnAirTimer.cancel()
    refreshPlayListOnAirTimer.purge()
    // After cancelAllTimers this returns with the playlist timer stopped, until restartTimers
    // clears the flag.
    if (allTimersCancelled) return

    // With updateNow false, the item is picked at once (zero delay) and then every
    // REFRESH_ON_AIR_PLAYLIST; with true, it is picked once and no playlist timer stays running.
    if (!updateNow) {
        refreshPlayListOnAirTimer = Timer()
        refreshPlayListOnAirTimer.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                updateOnAirCurrentItem()
            }
        }, 0, AppManager.REFRESH_ON_AIR_PLAYLIST)
    } else {
        updateOnAirCurrentItem()
    }
}

fun AppManager.updateOnAirCurrentItem() {
    val currentStreamDate = currentProgram?.currentDateProgress
    // isOnAirValid is true only when the listener is behind live, a stream position exists, and
    // the stored song's date is before that position; otherwise it is false or null.
    val isOnAirValid = currentProgram?.isBeforeLive?.takeIf { it == true }?.run {
        currentStreamDate?.let { streamDate ->
            currentProgram?.onAirCurrentSongResponse?.getDate()?.isBefore(
                streamDate
            )
        }
    }

    // When listening behind live, pick the song that was playing at the stream position
    val onAirItem: PlayListItem? = when {
        // Example: stream position 10:05 and stored song dated 10:10, so that song had not started
        // at the position; the first playlist entry in list order dated before 10:05 is shown, and
        // if there is none the item is null.
        currentProgram?.isBeforeLive == true && currentStreamDate != null -> when {
            isOnAirValid == true -> currentProgram?.onAirCurrentSongResponse

            else -> currentProgram?.onAirPlayListResponse?.result?.firstOrNull {
                it.getDate()?.isBefore(currentStreamDate) == true
            }
        }.apply {
            Timber.d("isOnAirValid: $isOnAirValid")
        }

        else -> currentProgram?.onAirCurrentSongResponse
    }

    // The fields are set even when onAirItem is null, which clears the text, the title and the
    // artwork.
    launch(Dispatchers.Main) {
        radioManager?.currentPlayableItem?.let {
            it.currentContentText = onAirItem?.title
            it.currentContentTitle = onAirItem?.artist
            it.urlArtWork = onAirItem?.coverUrl
        }
        radioManager?.updateCurrentPlayableItem(radioManager?.currentPlayableItem)
    }
}
