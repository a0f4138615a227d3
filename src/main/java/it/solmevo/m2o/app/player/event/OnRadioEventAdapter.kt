/*
 * No-op OnRadioEvent. Since it is open, a subclass overrides only the callbacks it needs and
 * inherits empty bodies for the rest.
 */
package it.solmevo.m2o.app.player.event

import it.solmevo.m2o.app.player.model.PlayableItem
import it.solmevo.m2o.app.player.model.PlayerState
import java.util.HashMap

open class OnRadioEventAdapter : OnRadioEvent {
    override fun onTrackCompleted(playableItem: PlayableItem?) {

    }

    override fun onTrackBegan(playableItem: PlayableItem?) {
    }

    override fun onPlayerStateChanged(playerState: PlayerState?) {

    }


    override fun onPlayableItemChanged(playableItem: PlayableItem?) {
    }

    override fun onMetaDataChanged(metadata: HashMap<String, String>) {
    }

    /**
     * Left empty like the others, so time updates are ignored unless overridden.
     */
    override fun onTimeChanged(position: Long, duration: Long) {
    }
}
