/*
 * Publishes track metadata to a platform MediaSession so that connected devices can show the
 * title, artist and album. The session is created and activated in the constructor, updated by
 * onTrackChanged and released by onDestroy.
 */
package it.solmevo.m2o.app.player.utils

import android.content.Context
import android.media.AudioManager
import android.media.MediaMetadata
import android.media.RemoteControlClient
import android.media.session.MediaSession
import android.media.session.PlaybackState

class BluetoothMetaSender(val context: Context) {

    companion object {
        private const val TAG = "BluetoothMetaSender"
    }

    private var mRemoteControlClient: RemoteControlClient? = null
    private var mAudioManager: AudioManager? = null
    private var mMediaSession: MediaSession? = null

    init {
        if (mAudioManager == null) {
            mAudioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
        }
        if (mMediaSession == null) {
            // The session is flagged to handle transport controls and made active at once, before
            // any metadata is set.
            mMediaSession = MediaSession(context, "PlayerServiceMediaSession")
            mMediaSession?.setFlags(MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS)
            mMediaSession?.isActive = true
        }
    }

    fun onTrackChanged(title: String?, artist: String?, album: String?) {
        try {
            val builder: MediaMetadata.Builder = MediaMetadata.Builder()
            builder.putString(MediaMetadata.METADATA_KEY_ARTIST, artist)
            builder.putString(MediaMetadata.METADATA_KEY_TITLE, title)
            // The album is added only when it is non-null, while artist and title are put even
            // when null.
            if (album != null)
                builder.putString(MediaMetadata.METADATA_KEY_ALBUM, album)
            mMediaSession?.setMetadata(builder.build())
            // The playback state advertises only the play action and sets no position or playing
            // status.
            val state: PlaybackState =
                PlaybackState.Builder().setActions(PlaybackState.ACTION_PLAY.toLong()).build()
            mMediaSession?.setPlaybackState(state)
        } catch(e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * After this release, onTrackChanged has no usable session to update.
     */
    fun onDestroy() {
        mMediaSession?.release()
    }
}
