/*
 * Starts on-demand playback from a list position through the app manager, and does nothing without
 * a manager.
 */
package com.gartetra.m2o.ui.fragment.player

import com.gartetra.m2o.app.getManager
import it.solmevo.m2o.app.manager.playProgramOnDemand

internal fun playFromPosition(position: Int, playEpisode: Boolean = false) {
    getManager()?.playProgramOnDemand(
        position, playEpisode
    )
}
