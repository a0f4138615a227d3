/*
 * Wires the player controls of a given view to the shared radioManager and mirrors its playback
 * events back onto those controls. initPlayer stores the view, disables every control, attaches
 * click and seek handlers and registers onSongStateChanged; onDestroyView unregisters it, so the
 * two calls must be paired. State and time events arrive through the listener and are re-posted to
 * the main thread, where updatePlayerState and the time handler update buttons, seek bar and time
 * labels according to the global programType. The seek bar counts seconds for PROGRAM items, while
 * ON_AIR seeking goes through separate on-air helpers.
 */
package it.solmevo.m2o.ui.player

import android.view.View
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.gartetra.m2o.R
import com.gartetra.m2o.app.currentProgram
import com.gartetra.m2o.app.programType
import com.gartetra.m2o.app.radioManager

import it.solmevo.m2o.app.manager.model.ProgramType
import it.solmevo.m2o.app.player.event.OnRadioEventAdapter
import it.solmevo.m2o.app.player.model.PlayerState
import it.solmevo.m2o.utils.showHide

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.joda.time.Period
import org.joda.time.format.PeriodFormatter
import org.joda.time.format.PeriodFormatterBuilder

import timber.log.Timber

/**
 * openShare is only invoked from the share button, which is enabled unless programType is PROFILE.
 */
class PlayerContainer(val openShare: () -> Unit) {

    /**
     * Work is always launched with Dispatchers.Main here, because views may only be touched on the
     * main thread.
     */
    private val scope = CoroutineScope(Dispatchers.IO)

    /**
     * True while the user drags the seek bar, so incoming time events do not move the thumb under
     * the finger.
     */
    private var disableSeekBarUpdate = false

    /**
     * Null until initPlayer runs; every view lookup is null-safe, so events arriving without a
     * view are silently dropped.
     */
    internal var view: View? = null

    /**
     * Prints a millisecond Period as HH:MM:SS with two digits per field, e.g. Period(3_723_000)
     * becomes 01:02:03 and Period(0) becomes 00:00:00.
     */
    internal val periodFormatter: PeriodFormatter = PeriodFormatterBuilder()
        .printZeroAlways()
        .minimumPrintedDigits(2) // gives the '01'
        .appendHours()
        .appendSeparator(":")
        .printZeroAlways()
        .minimumPrintedDigits(2) // gives the '01'
        .appendMinutes()
        .appendSeparator(":")
        .printZeroAlways()
        .minimumPrintedDigits(2) // gives the '01'
        .appendSeconds()
        .toFormatter()

    /**
     * Single listener instance registered in initPlayer and removed in onDestroyView; keeping one
     * reference lets removal match the registered object.
     */
    private val onSongStateChanged = object : OnRadioEventAdapter() {

        override fun onPlayerStateChanged(playerState: PlayerState?) {
            scope.launch(Dispatchers.Main) {
                updatePlayerState(playerState)
            }
        }

        // Position and duration are in milliseconds.
        override fun onTimeChanged(position: Long, duration: Long) {
            if (!disableSeekBarUpdate) {
                scope.launch(Dispatchers.Main) {
                    val currentPlayableItem = radioManager?.currentPlayableItem
                    // An ad keeps the seek bar disabled and fills both labels whatever the program
                    // type.
                    if (currentPlayableItem?.isAd == true) {
                        view?.findViewById<SeekBar>(R.id.seekBar)?.isEnabled = false
                        // Ad progress and max use raw milliseconds, unlike the PROGRAM branch
                        // below.
                        view?.findViewById<SeekBar>(R.id.seekBar)?.progress = position.toInt()
                        view?.findViewById<SeekBar>(R.id.seekBar)?.max = duration.toInt()
                        view?.findViewById<TextView>(R.id.progressCurrent)?.text =
                            periodFormatter.print(Period(position))
                        view?.findViewById<TextView>(R.id.progressDuration)?.text =
                            periodFormatter.print(Period(duration))
                    } else {
                        when (programType) {
                            ProgramType.PROGRAM -> {
                                view?.findViewById<SeekBar>(R.id.seekBar)?.isEnabled = true
                                // PROGRAM uses whole seconds on the seek bar, e.g. position 90_500
                                // gives progress 90; onStopTrackingTouch multiplies back by 1000
                                // to seek.
                                view?.findViewById<SeekBar>(R.id.seekBar)?.progress =
                                    (position / 1000).toInt()
                                view?.findViewById<SeekBar>(R.id.seekBar)?.max =
                                    (duration / 1000).toInt()

                                // Labels keep their previous text until both values are positive,
                                // so an unknown duration of 0 does not show 00:00:00.
                                if (position > 0 && duration > 0) {
                                    view?.findViewById<TextView>(R.id.progressCurrent)?.text =
                                        periodFormatter.print(Period(position))
                                    view?.findViewById<TextView>(R.id.progressDuration)?.text =
                                        periodFormatter.print(Period(duration))
                                }
                            }
                            ProgramType.ON_AIR -> {
                                view?.findViewById<SeekBar>(R.id.seekBar)?.isEnabled = true
                                // ON_AIR progress is computed by updateProgramOnAir rather than
                                // from the raw position and duration.
                                updateProgramOnAir()
                            }
                            else -> {}
                        }
                    }
                }
            }
        }
    }

    /**
     * Replays the current item's progress through the time handler so the seek bar is correct
     * right after a state change, without waiting for the next time event; a missing item gives 0
     * and 0.
     */
    private fun initSeekBar() {
        val currentPlayableItem = radioManager?.currentPlayableItem
        onSongStateChanged.onTimeChanged(
            currentPlayableItem?.currentProgress ?: 0,
            currentPlayableItem?.duration ?: 0
        )
    }

    /**
     * Runs on the main thread when called from the listener.
     */
    fun updatePlayerState(playerState: PlayerState?) {
        Timber.d("Called onPlayerStateChanged")
        view?.findViewById<ImageButton>(R.id.btnPlay)
            ?.showHide(playerState?.isLoading == true, View.INVISIBLE)

        view?.findViewById<ProgressBar>(R.id.progressBarPlayer)
            ?.showHide(playerState?.isLoading == false)

        // False for a null state or while loading, so seeking and skip buttons stay disabled until
        // playback can actually start.
        val hasPlayer = playerState?.isLoading == false && playerState.canPlay
        view?.findViewById<ImageButton>(R.id.btnPlay)?.isEnabled = hasPlayer

        view?.findViewById<ImageButton>(R.id.btnNext)?.isEnabled =
            playerState?.canGoForward == true
        view?.findViewById<ImageButton>(R.id.btnPrev)?.isEnabled =
            playerState?.canGoBack == true

        // Disabled by default and re-enabled only in the ON_AIR branch.
        view?.findViewById<ImageButton>(R.id.btnStart)?.isEnabled = false

        when (programType) {
            ProgramType.PROGRAM -> {
                view?.findViewById<SeekBar>(R.id.seekBar)?.isEnabled = hasPlayer
                view?.findViewById<SeekBar>(R.id.seekBar)
                    ?.showHide(!hasPlayer, View.INVISIBLE)

                view?.findViewById<ImageButton>(R.id.btnMinus15)?.isEnabled = hasPlayer
                view?.findViewById<ImageButton>(R.id.btnPlus15)?.isEnabled = hasPlayer
            }
            ProgramType.ON_AIR -> {
                view?.findViewById<SeekBar>(R.id.seekBar)?.isEnabled = hasPlayer
                view?.findViewById<SeekBar>(R.id.seekBar)
                    ?.showHide(!hasPlayer, View.INVISIBLE)

                view?.findViewById<ImageButton>(R.id.btnMinus15)?.isEnabled = hasPlayer
                view?.findViewById<ImageButton>(R.id.btnPlus15)?.isEnabled = hasPlayer

                view?.findViewById<ImageButton>(R.id.btnStart)?.isEnabled = hasPlayer
            }
            else -> {
                view?.findViewById<SeekBar>(R.id.seekBar)?.visibility = View.GONE
                view?.findViewById<ConstraintLayout>(R.id.progressContainer)?.visibility = View.GONE
            }
        }

        // A null state leaves isPlaying null, which hides the play button instead of picking an
        // icon.
        when (playerState?.isPlaying) {
            true -> view?.findViewById<ImageButton>(R.id.btnPlay)
                ?.setImageResource(R.drawable.button_pause)
            false -> view?.findViewById<ImageButton>(R.id.btnPlay)
                ?.setImageResource(R.drawable.button_play)
            else -> view?.findViewById<ImageButton>(R.id.btnPlay)?.visibility = View.INVISIBLE
        }

        initSeekBar()

        Timber.d("Called PlayerFragment onPlayerStateChanged $playerState")
    }

    /**
     * Must be called before events are expected; it replaces any previously stored view.
     */
    fun initPlayer(view: View?) {
        Timber.d("Called initPlayer")
        this.view = view

        // Controls start disabled and the seek bar invisible until the first updatePlayerState
        // enables them.
        view?.findViewById<ProgressBar>(R.id.progressBarPlayer)?.showHide(true)
        view?.findViewById<ImageButton>(R.id.btnPlay)?.isEnabled = false
        view?.findViewById<ImageButton>(R.id.btnMinus15)?.isEnabled = false
        view?.findViewById<ImageButton>(R.id.btnPlus15)?.isEnabled = false
        view?.findViewById<ImageButton>(R.id.btnNext)?.isEnabled = false
        view?.findViewById<ImageButton>(R.id.btnPrev)?.isEnabled = false
        view?.findViewById<ImageButton>(R.id.btnStart)?.isEnabled = false
        view?.findViewById<SeekBar>(R.id.seekBar)?.isEnabled = false
        view?.findViewById<SeekBar>(R.id.seekBar)?.visibility =
            View.INVISIBLE

        view?.findViewById<ImageButton>(R.id.btnNext)?.setOnClickListener {
            radioManager?.nextSong()
        }

        view?.findViewById<ImageButton>(R.id.btnPrev)?.setOnClickListener {
            radioManager?.prevSong()
        }

        view?.findViewById<ImageButton>(R.id.btnPlay)?.setOnClickListener {
            // Toggles from the manager's current state rather than from the icon shown.
            if (radioManager?.playerState?.isPlaying == true)
                radioManager?.pause()
            else
                radioManager?.play()
        }

        view?.findViewById<ImageButton>(R.id.btnStart)?.setOnClickListener {
            if (programType == ProgramType.ON_AIR)
                seekOnAirBeginning()
        }

        view?.findViewById<ImageButton>(R.id.btnMinus15)?.setOnClickListener {
            if (programType == ProgramType.ON_AIR) {
                // When the current program is live, rewinding on air goes back an extra section:
                // (15_000 + 30_000) * -1 = -45_000 ms, otherwise -15_000 ms.
                seekOnAir((if (currentProgram?.isOnAir == true) FORWARD_BACK_TIME + SECTION_SIZE_TIME else FORWARD_BACK_TIME) * -1L)
            } else
                radioManager?.rewind()
        }

        view?.findViewById<ImageButton>(R.id.btnPlus15)?.setOnClickListener {
            if (programType == ProgramType.ON_AIR)
                seekOnAir(FORWARD_BACK_TIME)
            else
                radioManager?.fastForward()
        }

        view?.findViewById<ImageButton>(R.id.btnShare)?.isEnabled =
            programType != ProgramType.PROFILE
        view?.findViewById<ImageButton>(R.id.btnShare)?.setOnClickListener {
            openShare()
        }

        view?.findViewById<SeekBar>(R.id.seekBar)
            ?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                    disableSeekBarUpdate = true
                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    // The drag flag is only cleared when a seek bar is passed, so a null argument
                    // leaves time updates paused.
                    if (seekBar != null) {
                        val progress = seekBar.progress
                        when (programType) {
                            ProgramType.PROGRAM -> {
                                // Converts the seconds-based progress back to milliseconds, e.g.
                                // 90 becomes 90_000.
                                radioManager?.seekTo(progress * 1000L)
                            }
                            ProgramType.ON_AIR -> {
                                moveProgressOnAir(seekBar)
                            }
                            else -> {}
                        }

                        disableSeekBarUpdate = false
                    }
                }

                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                }
            })


        // Registered last, so any event it delivers finds the view and handlers already set up.
        radioManager?.registerSongListener(onSongStateChanged)
    }

    /**
     * Without this call the manager keeps a reference to the listener, and through it to this
     * container and its view.
     */
    fun onDestroyView() {
        radioManager?.removeSongListener(onSongStateChanged)
    }

    companion object {
        /**
         * Skip step in milliseconds used by the plus and minus buttons for on-air seeking.
         */
        const val FORWARD_BACK_TIME = 15_000L
        /**
         * Extra milliseconds added to the on-air rewind step while the current program is live.
         */
        const val SECTION_SIZE_TIME = 30_000
    }
}
