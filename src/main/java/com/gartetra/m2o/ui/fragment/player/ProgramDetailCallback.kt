/*
 * Applies a loaded program detail. It records the program id, makes the detail the manager's
 * current program and refreshes the bottom playlist, then restores the episodes container and
 * hides the more-menu spinner.
 */
package com.gartetra.m2o.ui.fragment.player

import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import com.gartetra.m2o.R
import com.gartetra.m2o.app.manager
import it.solmevo.m2o.app.manager.model.ProgramDetailModel

internal class ProgramDetailCallback(private val playerFragment: PlayerFragment): (ProgramDetailModel) -> Unit {

    override fun invoke(pdm: ProgramDetailModel) {
        playerFragment.currentProgramIdOnCalendar = pdm.program.id
        manager?. also { appManager ->
            appManager.currentProgram = pdm
        }
        playerFragment.updateBottomPlaylist(pdm)
        // view!! throws if the fragment has no view yet or any more, so this callback must only
        // fire while the view exists.
        playerFragment.view!!
            .findViewById<LinearLayout>(R.id.containerEpisodes)?. also { containerEpisodes ->
                containerEpisodes.alpha = 1f
            }
        playerFragment.view!!
            .findViewById<LinearLayout>(R.id.containerEpisodes)
            ?.isClickable = true
        playerFragment.view!!
            .findViewById<ProgressBar>(R.id.progressMenuMore)
            ?.visibility = View.GONE
    }
}
