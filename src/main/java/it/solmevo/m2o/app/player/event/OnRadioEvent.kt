/*
 * Callbacks for radio player events: track start and end, state and item changes, stream metadata
 * and playback position.
 */
package it.solmevo.m2o.app.player.event

import it.solmevo.m2o.app.player.model.PlayableItem
import it.solmevo.m2o.app.player.model.PlayerState
import java.util.HashMap

interface OnRadioEvent {
    fun onTrackCompleted(playableItem: PlayableItem?)
    fun onTrackBegan(playableItem: PlayableItem?)
    fun onPlayerStateChanged(playerState: PlayerState?)
    fun onPlayableItemChanged(playableItem: PlayableItem?)
    /**
     * Metadata arrives as string key-value pairs.
     */
    fun onMetaDataChanged(metadata: HashMap<String, String>)
    fun onTimeChanged(position: Long, duration: Long)

}
