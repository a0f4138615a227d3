/*
 * Reacts to app-manager callbacks by refreshing the player fragment. An on-air program change
 * waits until the manager is ready, then runs AirProgramChangeHandler on the main dispatcher. A
 * changed program detail updates the title, the player notification and the bottom playlist in
 * that order. A completed home parse is only logged.
 */
package com.gartetra.m2o.ui.fragment.player

import com.gartetra.m2o.app.getManagerWhenReady
import com.gartetra.m2o.ui.fragment.player.extension.updatePlayerNotification
import com.gartetra.m2o.ui.fragment.player.extension.updateProgramTitle
import it.solmevo.m2o.app.manager.CallListenerAdapter
import it.solmevo.m2o.app.manager.MappedHomeResponse
import it.solmevo.m2o.app.manager.model.ProgramDetailModel
import it.solmevo.m2o.network.launch
import kotlinx.coroutines.Dispatchers
import timber.log.Timber

class ProgramsListener(val playerFragment: PlayerFragment) : CallListenerAdapter() {
    override fun onHomeParseCompleted(mappedHomeResponse: MappedHomeResponse?, hasErrors: Boolean) {
        Timber.d("programsListener.onHomeParseCompleted()")
    }

    override fun onAirProgramChanged() {
        Timber.d("programsListener.onAirProgramChanged()")
        getManagerWhenReady {
            // Dispatchers.Main moves the handler onto the UI thread, whatever thread delivered the
            // callback.
            launch(Dispatchers.Main) {
                AirProgramChangeHandler(playerFragment).run()
            }
        }
    }

    override fun onProgramDetailChanged(programDetailModel: ProgramDetailModel) {
        Timber.d("programsListener.onProgramDetailChanged() programDetailModel=${programDetailModel.program.title}")
        playerFragment.updateProgramTitle()
        playerFragment.updatePlayerNotification()
        playerFragment.updateBottomPlaylist(programDetailModel)
    }
}
