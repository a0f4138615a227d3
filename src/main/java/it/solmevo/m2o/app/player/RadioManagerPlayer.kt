/*
 * Owns a ShoutCastPlayer and a BluetoothMetaSender, both built from the same context in the
 * constructor. Playlist replacement and appending are sent to the player on the main dispatcher
 * through a coroutine, so they take effect after the call returns. The reported state takes the
 * advert state when one exists, and destroy releases the player and the sender together.
 */
package it.solmevo.m2o.app.player

import android.content.Context

import com.google.android.exoplayer2.ui.PlayerNotificationManager

import it.solmevo.m2o.app.player.event.OnRadioEvent
import it.solmevo.m2o.app.player.model.PlayableItem
import it.solmevo.m2o.app.player.model.PlayerState
import it.solmevo.m2o.app.player.utils.BluetoothMetaSender
import it.solmevo.m2o.network.launch

import kotlinx.coroutines.Dispatchers

class RadioManagerPlayer constructor(val context: Context, eventAdapter: OnRadioEvent, notificationListener: PlayerNotificationManager.NotificationListener) {
    val player: ShoutCastPlayer
    private var bluetoothMetaSender: BluetoothMetaSender;

    init {
        player = ShoutCastPlayer(context, notificationListener, eventAdapter)
        bluetoothMetaSender = BluetoothMetaSender(context)
    }

    companion object {
        private const val TAG = "RadioPlayer"
    }

    /**
     * Returns before the player has the new list, so a state read right after may still show the
     * old playlist.
     */
    fun changePlaylist(playableItems: List<PlayableItem>, windowIndex: Int = 0) {

        launch(Dispatchers.Main) {
            player.changePlaylist(playableItems, windowIndex)
        }

    }

    fun addPlayList(playableItems: List<PlayableItem>, index: Int? = null) {
        launch(Dispatchers.Main) {
            player.addPlayList(playableItems, index)
        }

    }

    /**
     * A non-null advert state hides the regular player state.
     */
    fun getPlayerState():PlayerState? {
        return player.adsPlayerState ?: player.playerState
    }

    fun getCurrentPlayable():PlayableItem? {
        return player.getCurrentPlayable()
    }

    fun setCancellable(){
        player.setCancellable()
    }

    /**
     * Both owned objects are released here, and the instance is not meant to be used afterwards.
     */
    fun destroy(){
        player.destroy()
        bluetoothMetaSender.onDestroy()
    }
}
