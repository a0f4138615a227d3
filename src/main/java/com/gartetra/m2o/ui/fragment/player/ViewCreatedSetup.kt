/*
 * Sets up the player fragment once its view exists. It registers song and program listeners with
 * the manager and, only when a mapped home response exists, fills the carousel if the pages are
 * empty. Within a launch on Dispatchers.IO, two async blocks run with no order between them: one
 * loads detail for the current program or, failing that, the first carousel entry's container; the
 * other marks the current program as clicked/selected in the fragment. Title and notification are
 * refreshed last.
 */
package com.gartetra.m2o.ui.fragment.player

import com.gartetra.m2o.app.manager
import com.gartetra.m2o.ui.fragment.player.extension.updatePlayerNotification
import com.gartetra.m2o.ui.fragment.player.extension.updateProgramTitle
import it.solmevo.m2o.app.manager.AppManager
import it.solmevo.m2o.app.manager.launchProgramDetail
import it.solmevo.m2o.network.launch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async

internal class ViewCreatedSetup(private val fragment: PlayerFragment, private val appManager: AppManager?) {

    fun run() {
        // Registration happens before the home-response check, so it occurs even when no response
        // is loaded.
        manager?. radioManager ?. registerSongListener(fragment.onSongStateChanged)
        manager?.registerListener(fragment.programsListener)
        appManager?.mappedHomeResponse?.also { mhr ->
            if(fragment.playerPageAdapter?.dataSet?.isNullOrEmpty() == true) {
                fragment.refreshHomeCarousel(mhr)
            }

            //load selected program
            launch(Dispatchers.IO) {
                async {
                            // The elvis covers the whole chain, so the carousel fallback also runs
                            // when launchProgramDetail itself yields null.
                            manager?.run {
                                currentProgram?.run {
                                    manager?.run {
                                        launchProgramDetail(
                                            Triple(
                                                type,
                                                subType,
                                                program
                                            )
                                        )
                                    }
                                }
                            } ?: mhr.carouselList.firstOrNull()?.run {
                                programContainer?. let { pc ->
                                    manager?. run {
                                        launchProgramDetail(
                                                pc
                                        )
                                    }
                                }
                            }
                }
                async {
                    manager?. currentProgram?.run {
                        // Passes true as the second argument.
                        fragment.findProgramClickedSelected(this, true)
                    }

                }
            }

            fragment.updateProgramTitle()
            fragment.updatePlayerNotification()
        }
    }
}
