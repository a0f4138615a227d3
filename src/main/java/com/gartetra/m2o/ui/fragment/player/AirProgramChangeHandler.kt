/*
 * Syncs the player fragment with the first carousel entry of the manager's mapped home response,
 * and does nothing if the manager, the response or that entry is missing. The entry refreshes the
 * first player page. Its program container replaces the fragment's selected and clicked containers
 * wherever those are ON_AIR. The title and notification are then redrawn.
 */
package com.gartetra.m2o.ui.fragment.player

import com.gartetra.m2o.app.manager
import com.gartetra.m2o.ui.fragment.player.extension.updatePlayerNotification
import com.gartetra.m2o.ui.fragment.player.extension.updateProgramTitle
import it.solmevo.m2o.app.manager.model.ProgramType
import timber.log.Timber

internal class AirProgramChangeHandler(private val playerFragment: PlayerFragment) {

    fun run() {
        manager?. mappedHomeResponse?.also { mappedHomeResponse ->
            mappedHomeResponse.carouselList.firstOrNull()?.also { cm ->
                playerFragment.playerPageAdapter?.fragments?.get(0)?.also {
                    // Only page 0 is refreshed, always with the first carousel entry.
                    it.refreshData(cm)
                }
                cm.programContainer?.also { programContainer ->
                    // change onAirPc if selected/clicked
                    if (playerFragment.programContainerSelected?.first == ProgramType.ON_AIR) {
                        playerFragment.programContainerSelected = programContainer
                    }
                    // Only the clicked slot also re-selects the program in the manager (second
                    // argument 0); the selected slot just swaps its reference.
                    if (playerFragment.programContainerClicked?.first == ProgramType.ON_AIR) {
                        Timber.d("programsListener.onAirProgramChanged() pc=${programContainer.third.title}")
                        playerFragment.programContainerClicked = programContainer
                        manager?.run {
                            selectProgram(programContainer, 0)
                        }
                    }
                }
                // Runs whenever a first carousel entry exists, even one without a program
                // container.
                playerFragment.updateProgramTitle()
                playerFragment.updatePlayerNotification()
            }
        }
    }
}
