/*
 * Builds the ExoPlayer notification manager for a ShoutCastPlayer. The builder takes the
 * receiver's notification id and channel id, plus the given listener and description adapter. The
 * built manager then gets play/pause and stop buttons and a black colorized style, and is bound to
 * the receiver's player.
 */
package it.solmevo.m2o.app.player

import android.graphics.Color
import com.google.android.exoplayer2.ui.PlayerNotificationManager
import com.gartetra.m2o.R

fun ShoutCastPlayer.getPlayerNotificationManager(notificationListener: PlayerNotificationManager.NotificationListener, descriptionAdapter: ShoutCastPlayer.DescriptionAdapter, dispatchSeekTo: (n: Int, s: Long) -> Unit): PlayerNotificationManager {
    val notificationBuilder = PlayerNotificationManager.Builder(context, ShoutCastPlayer.NOTIFICATION_ID, ShoutCastPlayer.CHANNEL_ID).apply {
        setNotificationListener(notificationListener)
        setMediaDescriptionAdapter(descriptionAdapter)
    }

    return notificationBuilder.build().apply {
        this.setUsePlayPauseActions(true)
        this.setUseStopAction(true)
        this.setUseChronometer(false)
        this.setSmallIcon(R.drawable.logo_small)

        this.setColor(Color.BLACK)
        this.setColorized(true)

        this.setPlayer(player)

        // Rewind and fast-forward are turned off in both the expanded and compact views.
        this.setUseRewindAction(false)
        this.setUseRewindActionInCompactView(false)
        this.setUseFastForwardAction(false)
        this.setUseFastForwardActionInCompactView(false)
    }
}
