/*
 * Invoked with a chosen season's program detail, it makes that detail the manager's current
 * program and then refreshes the bottom playlist.
 */
package com.gartetra.m2o.ui.fragment.player

import com.gartetra.m2o.app.getManager
import it.solmevo.m2o.app.manager.model.ProgramDetailModel

class SeasonCallback(val playerFragment: PlayerFragment) : (ProgramDetailModel) -> Unit {
    override fun invoke(pdm: ProgramDetailModel) {
        getManager()?.currentProgram = pdm
        playerFragment.updateBottomPlaylist(pdm)
    }
}
