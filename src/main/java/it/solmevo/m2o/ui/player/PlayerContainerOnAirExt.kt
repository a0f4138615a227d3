/*
 * Seeks within the on-air stream and tracks its position on the shared currentProgram object. A
 * seek clears the current song and stamps seekTime. It then picks either live or a wall-clock
 * position, turns that position into an offset from the stream's start, and moves the player.
 * After a short delay it refreshes the playlist. getProgressOnAir later reads streamDatePosition
 * and seekTime to place the progress bar, using the programme's start and end strings.
 */
package it.solmevo.m2o.ui.player

import android.view.View
import android.widget.SeekBar

import com.gartetra.m2o.app.currentProgram
import com.gartetra.m2o.app.manager
import com.gartetra.m2o.app.radioManager

import it.solmevo.m2o.app.manager.AppManager
import it.solmevo.m2o.app.manager.LyricsHandler
import it.solmevo.m2o.app.manager.startRefreshPlaylist
import it.solmevo.m2o.network.launch

import kotlinx.coroutines.Dispatchers

import org.joda.time.DateTime

import timber.log.Timber

/**
 * The margin in milliseconds (30 seconds): with addSectionTime, any target less than this far
 * behind now counts as live.
 */
const val SECTION_SIZE_TIME = 30000

fun updateProgramOnAir(view: View? = null) {
    refreshButtons()
}

fun seekOnAirBeginning() {
    val timeStart = onAirProgramStartTime

    seekOnAirToDate(
        timeStart, timeStart
    )
}

/**
 * The move is relative to the stored stream position, or to now when none is stored. For example,
 * -60000 from 10:05 targets 10:04.
 */
fun seekOnAir(difference: Long) {
    val timeStart = onAirProgramStartTime

    val programDetail = currentProgram
    val timeStreamDatePosition = programDetail?.streamDatePosition ?: DateTime()
    val timeStreamDate = timeStreamDatePosition.plusMillis(difference.toInt())
    seekOnAirToDate(timeStreamDate, timeStart, true)
}

fun refreshButtons() {
    val playerState = radioManager?.playerState
    if (playerState?.isLoading != true && playerState?.canPlay == true) {
    }
}

/**
 * The progress value is milliseconds from the programme start. With no margin, only targets later
 * than now go live.
 */
fun moveProgressOnAir(seekBar: SeekBar) {
    val progress = seekBar.progress
    val length = seekBar.max
    val timeStart = onAirProgramStartTime
    val time = timeStart.plusMillis(progress)
    seekOnAirToDate(time, timeStart, false)
}

fun seekOnAirToDate(newDate: DateTime, startDateTime: DateTime, addSectionTime: Boolean = true) {
    LyricsHandler.get().clearSong()

    val sectionTime = if (addSectionTime) SECTION_SIZE_TIME else 0
    val limit = DateTime().minusMillis(sectionTime)

    val programDetail = currentProgram
    programDetail?.seekTime = DateTime()
    // If no stream start date is stored, the programme start is used as the offset origin.
    val streamStartDate = programDetail?.startStreamDate ?: startDateTime

    // A null seek position means the stream goes back to live
    val (newStreamDatePosition, seekTo) = when {
        newDate.isAfter(limit) -> {
            null to null
        }
        newDate.isBefore(startDateTime) -> {
            // Targets before the programme start are clamped to it. For a programme at 10:00 with
            // the stream starting at 09:58, a target of 09:50 gives position 10:00 and seekTo
            // 120000.
            startDateTime to (startDateTime.millis - streamStartDate.millis)
        }
        else -> {
            newDate to (newDate.millis - streamStartDate.millis)
        }
    }

    programDetail?.streamDatePosition = newStreamDatePosition
    // isOnAir is true only for the live case, where there is no offset.
    programDetail?.isOnAir = seekTo == null

    val player = radioManager?.exoPlayerController?.player
    if (seekTo == null) {
        player?.seekToDefaultPosition()
    } else {
        radioManager?.seekTo(seekTo)
    }

    // Runs on the IO dispatcher and waits 500 ms before refreshing. It passes true only when the
    // seek went live.
    launch(Dispatchers.IO) {
        Thread.sleep(500)
        manager?.startRefreshPlaylist(newStreamDatePosition == null)
    }

    Timber.d("SeekOnAirToDate $newDate seekTo $seekTo")
}

val onAirProgramStartTime: DateTime
    get() {
        // A missing start string falls back to the current time.
        val startDate = currentProgram?.program?.start ?: return DateTime()
        return AppManager.formatter.parseDateTime(startDate)
    }

val onAirProgramEndTime: DateTime
    get() {
        val endDate = currentProgram?.program?.end ?: return DateTime()
        return AppManager.formatter.parseDateTime(endDate)
    }

fun getProgressOnAir(dateTime: DateTime = DateTime()): Pair<Int, Int> {
    try {
        val timeStart = onAirProgramStartTime
        val timeEnd = onAirProgramEndTime

        val programDetail = currentProgram
        // The current position is the stored position plus the time since the last seek. When no
        // position is stored (live), the dateTime argument is used.
        val timeStreamDate =
            programDetail?.streamDatePosition?.plus(manager?.currentProgram?.seekTime?.let {
                DateTime().millis - it.millis
            } ?: 0L) ?: dateTime

        val length = (timeEnd.millis - timeStart.millis).toInt()
        val remain = (timeEnd.millis - timeStreamDate.millis).toInt()
        // elapsed is the time gone in the programme: for a 60-minute show with 20 minutes left,
        // 2400000 of 3600000.
        val elapsed = length - remain
        programDetail?.currentDateProgress = timeStart.plusMillis(elapsed)
        return elapsed to length
    } catch (e: Exception) {
        return 0 to 0
    }
}
