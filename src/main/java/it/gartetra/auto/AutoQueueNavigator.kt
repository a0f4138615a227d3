/*
 * Builds the queue-entry descriptions that the session shows, taking each entry from the radio
 * manager's playable list by window index instead of from the player's timeline.
 */
package it.gartetra.auto

import android.support.v4.media.MediaDescriptionCompat
import android.support.v4.media.session.MediaSessionCompat

import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ext.mediasession.TimelineQueueNavigator
import com.gartetra.m2o.app.radioManager

class AutoQueueNavigator(mediaSession: MediaSessionCompat) : TimelineQueueNavigator(mediaSession){
    override fun getMediaDescription(player: Player, windowIndex: Int): MediaDescriptionCompat {
        // If the manager, controller or list is null, every field of the description is null.
        val item = radioManager?.exoPlayerController?.currentPlayableList?.get(windowIndex)

        return MediaDescriptionCompat.Builder()
            .setTitle(item?.currentContentText)
            .setSubtitle(item?.currentSubText)
            .setDescription(item?.currentContentTitle)
            .setIconBitmap(item?.artWork)
            .build()
    }
}
