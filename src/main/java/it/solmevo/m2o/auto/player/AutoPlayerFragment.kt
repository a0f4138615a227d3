/*
 * Shows a player dialog with play/pause, two skip buttons, a seek bar, titles and artwork, driven
 * by radio and program events. Two listeners are registered once the manager is ready; each
 * callback moves onto the main thread through a scope that is cancelled when the view is
 * destroyed. Each kind of event has its own refreshView overload. The player-state overload ends
 * by replaying the time handler, so the seek bar is rebuilt from the current item. Seek bar units
 * depend on the case: milliseconds for ads, seconds for PROGRAM, and the program's own progress
 * values for ON_AIR.
 */
package it.solmevo.m2o.auto.player

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.gartetra.m2o.R
import com.gartetra.m2o.app.currentProgram
import com.gartetra.m2o.app.getManagerWhenReady
import com.gartetra.m2o.app.loadCircleImage
import com.gartetra.m2o.app.manager
import com.gartetra.m2o.app.programType
import com.gartetra.m2o.app.radioManager
import it.solmevo.m2o.app.manager.CallListenerAdapter
import it.solmevo.m2o.app.manager.getImagePreview
import it.solmevo.m2o.app.manager.model.ProgramDetailModel
import it.solmevo.m2o.app.manager.model.ProgramType
import it.solmevo.m2o.app.player.event.OnRadioEventAdapter
import it.solmevo.m2o.app.player.model.PlayableItem
import it.solmevo.m2o.app.player.model.PlayerState
import it.solmevo.m2o.network.launch
import it.solmevo.m2o.ui.player.PlayerContainer.Companion.FORWARD_BACK_TIME
import it.solmevo.m2o.ui.player.PlayerContainer.Companion.SECTION_SIZE_TIME
import it.solmevo.m2o.ui.player.moveProgressOnAir
import it.solmevo.m2o.ui.player.seekOnAir
import it.solmevo.m2o.ui.widget.AlertDialogFragment
import it.solmevo.m2o.utils.setVisible
import it.solmevo.m2o.utils.showHide
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

class AutoPlayerFragment : AlertDialogFragment(R.layout.fragment_auto_player) {
    /**
     * Set true when the user starts dragging and cleared after the release is handled; while true,
     * onTimeChanged returns before queuing anything, so playback ticks cannot move the thumb under
     * the user's finger.
     */
    private var disableSeekBarUpdate: Boolean = false
    /**
     * Every launch here switches to Dispatchers.Main because it touches views; cancelling this
     * scope drops updates that are queued but not yet run.
     */
    private val scope = CoroutineScope(Dispatchers.IO)

    private val onSongStateChanged = object : OnRadioEventAdapter() {
        override fun onPlayerStateChanged(playerState: PlayerState?) {
            scope.launch(Dispatchers.Main) {
                refreshView(playerState)

            }
        }

        override fun onPlayableItemChanged(playableItem: PlayableItem?) {
            scope.launch(Dispatchers.Main) {
                refreshView(playableItem)

            }
        }

        // The drag flag is read on the calling thread before the hop to Main, so ticks that arrive
        // during a drag are discarded and never queued.
        override fun onTimeChanged(position: Long, duration: Long) {
            if (disableSeekBarUpdate) return
            scope.launch(Dispatchers.Main) {
                val item = radioManager?.currentPlayableItem
                // An ad locks the seek bar and takes raw milliseconds, so position 12500 and
                // duration 30000 become progress 12500 of max 30000.
                if (item != null && item.isAd) {
                    requireView().findViewById<SeekBar>(R.id.seekBar)?.isEnabled = false
                    requireView().findViewById<SeekBar>(R.id.seekBar)?.progress =
                        position.toInt()
                    requireView().findViewById<SeekBar>(R.id.seekBar)?.max =
                        duration.toInt()
                } else {
                    when (programType) {
                        ProgramType.PROGRAM -> {
                            // seek bar works in seconds
                            view?.findViewById<SeekBar>(R.id.seekBar)?.isEnabled = true
                            // Integer division truncates: position 95400 ms gives progress 95, and
                            // duration 1800000 gives max 1800.
                            view?.findViewById<SeekBar>(R.id.seekBar)?.progress =
                                (position / 1000).toInt()
                            view?.findViewById<SeekBar>(R.id.seekBar)?.max =
                                (duration / 1000).toInt()
                        }
                        // On-air content ignores the position and duration passed in and takes its
                        // progress and max from currentProgram.
                        ProgramType.ON_AIR -> {
                            view?.findViewById<SeekBar>(R.id.seekBar)?.isEnabled = true
                            updateProgramOnAir()
                        }
                        else -> {
                        }
                    }
                }
            }
        }
    }

    /**
     * Program detail changes update the title, program image and loading state on the main thread.
     */
    val listener = object : CallListenerAdapter() {
        override fun onProgramDetailChanged(programDetailModel: ProgramDetailModel) {
            scope.launch(Dispatchers.Main) {
                refreshView(programDetailModel)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageView>(R.id.btnClose)?.setOnClickListener {
            closeDialog()
        }

        // Registration waits for the manager, so events sent before it is ready are not received;
        // the initial values below come from currentProgram directly.
        getManagerWhenReady { manager ->
            launch(Dispatchers.Main) {
                manager?.radioManager?.registerSongListener(onSongStateChanged)
                manager?.registerListener(listener)
            }
        }
        // A null currentProgram gives null != false, which is true, so the spinner shows and the
        // player container stays hidden until a program detail arrives.
        refreshView(currentProgram?.isLoading != false)
        currentProgram?.let { refreshView(it) }

        requireView().findViewById<ImageButtonStatus>(R.id.btnPlay)?.let {
            it.setOnClickListener {
                // The toggle reads the live player state, but the icon changes only when a
                // state-change callback arrives.
                if (radioManager?.playerState?.isPlaying == true) {
                    radioManager?.pause()
                } else {
                    radioManager?.play()
                }
            }
        }

        requireView().findViewById<ImageButtonStatus>(R.id.btnMinus15)?.let {
            it.setOnClickListener {
                // On-air content moves by a signed offset through seekOnAir; other types use the
                // manager's own rewind.
                if (programType == ProgramType.ON_AIR) {
                    var seek = FORWARD_BACK_TIME
                    // a program currently on air goes back an extra 30 seconds
                    if (currentProgram?.isOnAir == true) {
                        seek += SECTION_SIZE_TIME
                    }
                    // Negating the offset turns the forward step into a backward one.
                    seekOnAir(seek * -1L)
                } else {
                    radioManager?.rewind()
                }
            }
        }

        requireView().findViewById<ImageButtonStatus>(R.id.btnPlus15)?.let {
            it.setOnClickListener {
                if (programType == ProgramType.ON_AIR) {
                    seekOnAir(FORWARD_BACK_TIME)
                } else {
                    radioManager?.fastForward()
                }
            }
        }

        requireView().findViewById<SeekBar>(R.id.seekBar)?.let {
            it.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                // Dragging has no effect by itself; a seek is requested only when the finger
                // lifts.
                override fun onProgressChanged(
                    seekBar: SeekBar?,
                    progress: Int,
                    fromUser: Boolean
                ) {
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                    disableSeekBarUpdate = true
                }

                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    seekBar?.progress?.let { progress ->
                        when (programType) {
                            ProgramType.PROGRAM -> {
                                // The seek bar counts seconds for PROGRAM, so progress 95 becomes
                                // a seek to 95000 ms.
                                radioManager?.seekTo(progress * 1000L)
                            }

                            ProgramType.ON_AIR -> {
                                moveProgressOnAir(seekBar)
                            }

                            else -> {
                            }
                        }

                        // Time updates resume only after the seek request has been made, so the
                        // next tick reflects the new position.
                        disableSeekBarUpdate = false
                    }
                }
            })
        }
    }

    override fun onDestroyView() {
        // Unregistered before super.onDestroyView so no callback queued afterwards starts with
        // these listeners still attached; updates already queued for the view are cancelled.
        manager?.radioManager?.unregisterSongListener(onSongStateChanged)
        manager?.unregisterListener(listener)
        scope.cancel()
        super.onDestroyView()
    }

    /**
     * A bias of 0.35 moves the title left to make room for the round image; 0.5 centres it when
     * there is none.
     */
    private fun setImageRight(urlImage: String? = null) {
        try {
            val cloneConstraints = ConstraintSet()
            val biasHorizontal: Float = if (urlImage != null) {
               0.35F
            } else {
                0.5F
            }
            cloneConstraints.clone(requireView().findViewById<ConstraintLayout>(R.id.playerContainer))
            cloneConstraints.setHorizontalBias(R.id.txtTitle, biasHorizontal)
            cloneConstraints.applyTo(requireView().findViewById<ConstraintLayout>(R.id.playerContainer))
        } catch (e: Exception) {

        }
        requireView().findViewById<ImageView>(R.id.imgOnAir)?.setVisible(urlImage != null)
        requireView().findViewById<ImageView>(R.id.imgOnAir)?.loadCircleImage(urlImage)
    }

    /**
     * Replays the time handler with the item's stored progress and duration; with no item, both
     * are 0.
     */
    private fun initSeekBar() {
        val item = radioManager?.currentPlayableItem
        onSongStateChanged.onTimeChanged(
            item?.currentProgress ?: 0,
            item?.duration ?: 0,
        )
    }

    private fun refreshView(playerState: PlayerState?) {
        // A null state counts as loading, and canPlay needs both not loading and canPlay true, so
        // a null state disables playback controls.
        val isLoading = playerState == null || playerState.isLoading
        val canPlay = playerState?.isLoading != true && (playerState?.canPlay ?: false)

        requireView().findViewById<ImageButtonStatus>(R.id.btnPlay)?.let {
            it.isEnabled = !isLoading
        }

        // INVISIBLE keeps the button's space, so the progress spinner takes its place without
        // shifting the layout.
        requireView().findViewById<ImageButtonStatus>(R.id.btnPlay)
            ?.setVisible(!isLoading, View.INVISIBLE)
        requireView().findViewById<ProgressBar>(R.id.progressPlayer)
            ?.setVisible(isLoading)

        if (playerState?.isPlaying == true) {
            requireView().findViewById<ImageButtonStatus>(R.id.btnPlay)
                ?.setImageResource(R.drawable.button_pause)
        } else {
            requireView().findViewById<ImageButtonStatus>(R.id.btnPlay)
                ?.setImageResource(R.drawable.button_play)
        }

        when (programType) {
            ProgramType.PROGRAM, ProgramType.ON_AIR -> {
                requireView().findViewById<SeekBar>(R.id.seekBar)?.isEnabled = canPlay
                requireView().findViewById<SeekBar>(R.id.seekBar)
                    ?.showHide(!canPlay, View.INVISIBLE)
                requireView().findViewById<ImageButtonStatus>(R.id.btnMinus15)?.isEnabled =
                    canPlay
                requireView().findViewById<ImageButtonStatus>(R.id.btnPlus15)?.isEnabled =
                    canPlay
            }

            else -> {
                view?.findViewById<SeekBar>(R.id.seekBar)?.visibility = View.GONE
                view?.findViewById<ConstraintLayout>(R.id.progressContainer)?.visibility =
                    View.GONE
            }
        }

        // Resyncs the seek bar with each state change; if a drag is in progress, the call returns
        // at once.
        initSeekBar()
    }

    /**
     * Re-evaluates the skip buttons on each on-air tick. Forward is enabled only when isOnAir is
     * exactly false, so a null program also disables it.
     */
    private fun refreshButtons() {
        val playerState =
            radioManager?.playerState
        val canPlay =
            playerState?.isLoading != true && (playerState?.canPlay ?: false)
        requireView().findViewById<ImageButtonStatus>(R.id.btnMinus15)?.isEnabled = canPlay
        requireView().findViewById<ImageButtonStatus>(R.id.btnPlus15)?.isEnabled =
            canPlay && currentProgram?.isOnAir == false
    }

    private fun refreshView(playableItem: PlayableItem?) {
        // Both texts are cleared first because the artist is set on only some paths, and a stale
        // artist would otherwise remain.
        requireView().findViewById<TextView>(R.id.txtSongTitle)?.text = null
        requireView().findViewById<TextView>(R.id.txtSongArtist)?.text = null
        // For an ad, the content title becomes the main line and the artist stays empty; otherwise
        // the content text is the main line and, except for PROGRAM, the content title becomes the
        // artist.
        val title = if (playableItem != null && playableItem.isAd) {
            playableItem.currentContentTitle
        } else {
            if (currentProgram?.type != ProgramType.PROGRAM) {
                requireView().findViewById<TextView>(R.id.txtSongArtist)?.text =
                    playableItem?.currentContentTitle
            }

            playableItem?.currentContentText
        }

        // For WEB_RADIO, the item's artwork replaces the main program image and the side image is
        // hidden, which centres the title again.
        if (currentProgram?.type != ProgramType.WEB_RADIO) {
            setImageRight(playableItem?.urlArtWork)
        } else {
            requireView().findViewById<ImageView>(R.id.imgProgram)
                ?.loadCircleImage(playableItem?.urlArtWork)
            setImageRight(null)
        }

        requireView().findViewById<TextView>(R.id.txtSongTitle)?.text = title
    }

    private fun refreshView(programDetail: ProgramDetailModel) {
        refreshView(programDetail.isLoading)

        // The program image is skipped for WEB_RADIO because the playable item's artwork fills
        // that slot.
        if (programDetail.type != ProgramType.WEB_RADIO) {
            requireView().findViewById<ImageView>(R.id.imgProgram)
                ?.loadCircleImage(programDetail.program.getImagePreview())
        }
        requireView().findViewById<TextView>(R.id.txtTitle)?.text = programDetail.program.title
    }

    /**
     * Switches between the loading spinner and the player container; INVISIBLE keeps the
     * container's size while it is hidden.
     */
    private fun refreshView(isLoading: Boolean) {
        requireView().findViewById<ProgressBar>(R.id.progressBar)
            ?.setVisible(isLoading)

        requireView().findViewById<ConstraintLayout>(R.id.playerContainer)
            ?.setVisible(!isLoading, View.INVISIBLE)
    }

    /**
     * Progress and max default to 0 when there is no program, which leaves an empty bar.
     */
    fun updateProgramOnAir() {
        val progress = currentProgram?.progress ?: 0
        val maxProgress = currentProgram?.maxProgress ?: 0

        requireView().findViewById<SeekBar>(R.id.seekBar)?.progress = progress
        requireView().findViewById<SeekBar>(R.id.seekBar)?.max = maxProgress

        // Button states are recomputed here because the on-air status can change between ticks.
        refreshButtons()
    }

}
