/*
 * Pushes radio events into the player fragment. Item changes update the manager's current program,
 * refresh it, and pass the item to the fragment. State changes redraw on the UI thread. Time ticks
 * re-read the radio manager's current item.
 */
package com.gartetra.m2o.ui.fragment.player

import com.gartetra.m2o.app.manager
import com.gartetra.m2o.app.radioManager
import com.gartetra.m2o.ui.fragment.player.extension.updatePlayerState
import it.solmevo.m2o.app.manager.AppManager
import it.solmevo.m2o.app.manager.model.ProgramType
import it.solmevo.m2o.app.player.event.OnRadioEventAdapter
import it.solmevo.m2o.app.player.model.PlayableItem
import it.solmevo.m2o.app.player.model.PlayerState

class SongStateListener(private val playerFragment: PlayerFragment) : OnRadioEventAdapter() {

    override fun onPlayableItemChanged(playableItem: PlayableItem?) {
        manager?.also { appManager ->
            appManager.currentProgram?.also { currentProgram ->
                if (currentProgram.type == ProgramType.PROGRAM) {
                    // For PROGRAM types the item's date drives the program's selection; an item
                    // with no date leaves it untouched.
                    playableItem?.itemDate?.let { pitemDate ->
                        val pitemTime = AppManager.dayFormatter.parseDateTime(pitemDate)
                        // The one parsed value is stored as both the selected date and the
                        // selected month.
                        currentProgram.selectedDate = pitemTime
                        currentProgram.selectedMonth = pitemTime
                    }
                }
                playerFragment.refreshProgram(currentProgram)
            }
        }
        // The flag is true only if a current program exists and is of type PROGRAM; a null manager
        // or program gives false. This runs even for a null item.
        playerFragment.updatePlayableItem(
            playableItem,
            manager?.let { m -> m.currentProgram?.let { currentProgram -> currentProgram.type == ProgramType.PROGRAM } }
                ?: false
        )
    }

    override fun onPlayerStateChanged(playerState: PlayerState?) {
        // Nothing happens when the fragment has no activity.
        playerFragment.activity?.runOnUiThread { playerFragment.updatePlayerState() }
    }

    /**
     * position and duration are ignored; the item is fetched fresh and may be null.
     */
    override fun onTimeChanged(position: Long, duration: Long) {
        val item = radioManager?.currentPlayableItem
        playerFragment.updateCurrentPlayable(item)
    }
}
