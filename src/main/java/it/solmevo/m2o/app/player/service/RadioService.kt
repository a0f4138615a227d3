/*
 * Runs the radio player as a service that clients both start and bind, and passes the player's
 * events on to every registered listener. The player is created on the first start command. Before
 * that, changeUrl does nothing, and new listeners receive null state. Clients reach the instance
 * through the binder and then call changeUrl, registerSongListener or fillQueue on it directly.
 * Each event callback loops over the shared listener list in the order the listeners were added.
 * Each posted player notification puts the service into the foreground, and removing the task or
 * dismissing the notification stops it.
 */
package it.solmevo.m2o.app.player.service

import android.app.Notification
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Binder
import android.os.IBinder

import androidx.core.content.ContextCompat

import com.google.android.exoplayer2.ui.PlayerNotificationManager

import it.solmevo.m2o.app.player.RadioManagerPlayer
import it.solmevo.m2o.app.player.event.OnRadioEvent
import it.solmevo.m2o.app.player.model.PlayableItem
import it.solmevo.m2o.app.player.model.PlayerState

import java.util.HashMap

import kotlin.system.exitProcess

import timber.log.Timber

class RadioService : Service(), PlayerNotificationManager.NotificationListener, OnRadioEvent {

    companion object {
        const val TAG = "PlayerService"

        /**
         * Starts the service in foreground mode first and then binds to it with BIND_AUTO_CREATE.
         * A null context does nothing, and an exception from either call is printed rather than
         * thrown.
         */
        fun startService(context: Context?, serviceConnection: ServiceConnection) {
            try {
                context?.let {
                    Intent(it, RadioService::class.java).also { intent ->
                        ContextCompat.startForegroundService(it, intent)
                        it.bindService(
                            intent, serviceConnection, BIND_AUTO_CREATE
                        )
                    }
                }
            } catch (e: java.lang.Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Only unbinds, so a service that was started keeps running until it stops itself. Errors
         * such as unbinding a connection that is not bound are ignored.
         */
        fun stopService(context: Context?, serviceConnection: ServiceConnection) {
            try {
                context?.unbindService(serviceConnection)
            } catch (e: Exception) {
                //nothing to do
            }
        }
    }

    private val binder = PlayerBinder()

    /**
     * Because this is a list, a listener added twice is called twice for each event until one
     * removal takes out one copy.
     */
    private val listeners = mutableListOf<OnRadioEvent>()

    override fun onBind(intent: Intent?): IBinder? {
        return binder
    }

    var radioManagerPlayer: RadioManagerPlayer? = null

    /**
     * The items and windowIndex (0 by default) are passed to the player unchanged. The call is a
     * no-op while radioManagerPlayer is still null.
     */
    fun changeUrl(playableItem: List<PlayableItem>, windowIndex: Int = 0) {
        radioManagerPlayer?.changePlaylist(playableItem, windowIndex)
    }

    /**
     * The RadioManagerPlayer is built on the first start command; repeated startService calls keep
     * it.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (radioManagerPlayer == null) radioManagerPlayer = RadioManagerPlayer(
            context = applicationContext,
            notificationListener = this,
            eventAdapter = this
        )
        // START_NOT_STICKY means the system does not recreate the service after killing it.
        return START_NOT_STICKY
    }

    /**
     * When the user removes the app's task, this destroys the player, leaves the foreground, stops
     * the service and then ends the whole process with code 0.
     */
    override fun onTaskRemoved(rootIntent: Intent?) {
        Timber.e("onTaskRemoved called")
        radioManagerPlayer?.player?.destroy()
        stopForeground(true)
        stopSelf()
        exitProcess(0)
    }

    inner class PlayerBinder : Binder() {
        /**
         * Hands bound clients the live service instance, so they call its methods directly instead
         * of through IPC.
         */
        fun getService(): RadioService = this@RadioService
    }

    /**
     * Stops the service whether or not the user dismissed the notification.
     */
    override fun onNotificationCancelled(notificationId: Int, dismissedByUser: Boolean) {
        Timber.d("onNotificationCancelled")
        stopForeground(true)
        stopSelf()
    }

    override fun onPlayerStateChanged(playerState: PlayerState?) {
        for (event in listeners) {
            event.onPlayerStateChanged(playerState)
        }
    }

    override fun onPlayableItemChanged(playableItem: PlayableItem?) {
        for (event in listeners) {
            event.onPlayableItemChanged(playableItem)
        }
    }

    override fun onTimeChanged(position: Long, duration: Long) {
        for (event in listeners) {
            event.onTimeChanged(position, duration)
        }
    }

    override fun onTrackCompleted(playableItem: PlayableItem?) {
        for (event in listeners) {
            event.onTrackCompleted(playableItem)
        }
    }

    override fun onTrackBegan(playableItem: PlayableItem?) {
        for (event in listeners) {
            event.onTrackBegan(playableItem)
        }
    }

    override fun onMetaDataChanged(metadata: HashMap<String, String>) {
        for (event in listeners) {
            event.onMetaDataChanged(metadata)
        }
    }


    /**
     * After adding the whole queue, the current state is pushed to every listener, including ones
     * that were registered earlier.
     */
    fun fillQueue(queue: List<OnRadioEvent>) {
        this.listeners.addAll(queue)
        onPlayerStateChanged(radioManagerPlayer?.getPlayerState())
    }

    /**
     * The new listener is replayed the current state and then the current item. Both are null when
     * the player has not been built yet.
     */
    fun registerSongListener(onSongChanged: OnRadioEvent) {
        this.listeners.add(onSongChanged)
        onSongChanged.onPlayerStateChanged(radioManagerPlayer?.getPlayerState())
        onSongChanged.onPlayableItemChanged(radioManagerPlayer?.getCurrentPlayable())
    }

    fun removeSongListener(onSongChanged: OnRadioEvent) {
        this.listeners.remove(onSongChanged)
    }

    /**
     * A failing startForeground call is printed so that the notification callback returns
     * normally.
     */
    private fun onNotificationStarted(notificationId: Int, notification: Notification) {
        Timber.d("onNotificationStarted")
        try {
            startForeground(notificationId, notification)
        } catch(e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Every post, including updates, calls startForeground again, and the ongoing flag is ignored.
     */
    override fun onNotificationPosted(notificationId: Int, notification: Notification, ongoing: Boolean) {
        onNotificationStarted(notificationId, notification)
    }
}
