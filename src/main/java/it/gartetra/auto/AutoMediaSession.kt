/*
 * Connects the app's radio manager to an Android media session so that external controllers can
 * drive playback and see what is playing. The constructor creates an active session and wraps it
 * in an ExoPlayer MediaSessionConnector with a queue navigator. It also registers a listener that
 * attaches the player when the radio service connects and detaches it when the service
 * disconnects. Transport callbacks go straight to the radio manager, while play-by-id and
 * play-by-search first resolve a program from the manager's carousel list, publish its metadata
 * and then select it after a short delay. Song-change metadata starts only once init() is called,
 * and release() undoes both registrations.
 */
package it.gartetra.auto

import android.content.Context
import android.os.Bundle
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.session.MediaSessionCompat

import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector
import com.gartetra.m2o.app.manager
import com.gartetra.m2o.app.radioManager

import it.solmevo.m2o.app.manager.getImageCarousel
import it.solmevo.m2o.app.manager.model.ProgramSubType
import it.solmevo.m2o.app.manager.model.ProgramType
import it.solmevo.m2o.app.player.RadioManager
import it.solmevo.m2o.app.player.event.OnRadioEventAdapter
import it.solmevo.m2o.app.player.model.PlayableItem
import it.solmevo.m2o.app.player.service.RadioService
import it.solmevo.m2o.network.model.Program

import kotlin.Triple

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import timber.log.Timber

class AutoMediaSession(context: Context) : MediaSessionCompat.Callback() {

    /**
     * Created in the init block; release() releases whichever instance this holds at that moment.
     */
    var mediaSession: MediaSessionCompat
    private val mediaSessionConnector: MediaSessionConnector

    private val onPlayerConnected = object : RadioManager.PlayerConnected {
        override fun onServiceConnected(service: RadioService?) {
            // The service argument is ignored and the player is read from the radio manager's
            // controller, so a missing manager or player hands null to the connector.
            val player = radioManager?.exoPlayerController?.player
            Timber.d("playerExists ${player != null}")
            mediaSessionConnector.setPlayer(player)
        }

        override fun onServiceDisconnected() {
            // Detaching here stops the connector from driving a player whose service is gone.
            mediaSessionConnector.setPlayer(null)
        }
    }

    init {
        mediaSession = MediaSessionCompat(context, "com.gartetra.m2o")
        // A session must be active before controllers can send it transport commands.
        mediaSession.isActive = true

        mediaSessionConnector = MediaSessionConnector(mediaSession)

        // If radioManager is null at construction, nothing is registered, and this class never
        // gives the connector a player.
        radioManager?.registerConnectionListener(onPlayerConnected)

        Timber.d("getRadioManager ${radioManager != null}")

        mediaSessionConnector.setQueueNavigator(AutoQueueNavigator(mediaSession))
        // A session holds only one callback, so this replaces any callback set on it earlier.
        mediaSession.setCallback(this)

    }

    /**
     * This is kept out of the constructor because onSongEvent is initialised after the init block,
     * so metadata updates start only once this method runs.
     */
    fun init(){

        radioManager?.registerSongListener(onSongEvent)


    }

    /**
     * Called when the service is destroyed: the listeners are removed and the session released.
     */
    fun release() {
        radioManager?.unregisterConnectionListener(onPlayerConnected)
        radioManager?.unregisterSongListener(onSongEvent)
        mediaSession.release()
    }

    /**
     * Property initialisers and init blocks run in declaration order, so this field would still be
     * null inside the init block above.
     */
    private val onSongEvent = object : OnRadioEventAdapter() {

        override fun onPlayableItemChanged(playableItem: PlayableItem?) {
            Timber.d("onPlayableItemChanged $playableItem")
            // A null item gives metadata with every field null. TITLE and DISPLAY_SUBTITLE take
            // currentSubText, while ARTIST and DISPLAY_TITLE take currentContentText.
            val newMetadata = MediaMetadataCompat.Builder()
                    .putString(
                            MediaMetadataCompat.METADATA_KEY_TITLE,
                            playableItem?.currentSubText
                    )
                    .putString(
                            MediaMetadataCompat.METADATA_KEY_ARTIST,
                            playableItem?.currentContentText
                    )
                    .putBitmap(
                            MediaMetadataCompat.METADATA_KEY_ART,
                            playableItem?.artWork
                    )
                    .putString(
                            MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE,
                            playableItem?.currentContentText
                    )
                    .putString(
                            MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE,
                            playableItem?.currentSubText
                    )
                    .putBitmap(
                            MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON,
                            playableItem?.artWork
                    )
                    .build()
            mediaSession.setMetadata(newMetadata)
            // Makes the connector rebuild the queue through AutoQueueNavigator, so the queue
            // entries follow the new item.
            mediaSessionConnector.invalidateMediaSessionQueue()
        }

    }

    override fun onStop() {
        radioManager?.stop()
    }
    override fun onPause() {

        radioManager?.pause()
    }

    override fun onPlay() {

        radioManager?.play()
    }


    override fun onSkipToPrevious() {
        radioManager?.prevSong()
    }

    override fun onSkipToNext() {
        radioManager?.nextSong()
    }

    override fun onSkipToQueueItem(id: Long) {
        super.onSkipToQueueItem(id)
        // The queue id is passed unchanged to the radio manager.
        radioManager?.skipToItem(id)
    }


    override fun onPlayFromMediaId(mediaId: String?, extras: Bundle?) {
        super.onPlayFromMediaId(mediaId, extras)
        // An id that resolves to nothing gives null, and playProgram then does nothing.
        playProgram(getProgram(mediaId))
        Timber.d("Called onPlayFromMediaId $mediaId")
    }

    private fun playProgram(programContainer: Triple<ProgramType, ProgramSubType, Program>?) {
        if (programContainer != null) {
            val program = programContainer.third
            // Only the icon URI, title and subtitle are set, and they replace the whole session
            // metadata until the next song event.
            val mediaMetaData = MediaMetadataCompat.Builder()
            mediaMetaData.putString(
                MediaMetadataCompat.METADATA_KEY_DISPLAY_ICON_URI,
                program.getImageCarousel()
            )

            mediaMetaData.putString(
                MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE,
                program.title
            )
            mediaMetaData.putString(
                MediaMetadataCompat.METADATA_KEY_DISPLAY_SUBTITLE,
                program.description
            )

            mediaSession.setMetadata(mediaMetaData.build())

            // The metadata shows at once, and the manager receives the program 500 ms later on the
            // main thread.
            CoroutineScope(Dispatchers.Main).launch(Dispatchers.Main) {
                // Short pause before handing the program to the manager
                delay(500)
                manager?.selectProgram(programContainer)
            }

        }    }

    override fun onPlayFromSearch(query: String?, extras: Bundle?) {
        Timber.d("Called onPlayFromSearch $query extras: $extras")
        // The first program in any carousel whose title matches the query, ignoring case, is
        // played, and the early return skips both the fallback and the super call.
        manager?.mappedHomeResponse?.carouselList?.flatMap {
            it.programs?: emptyList()
        }?.find {
            it?.programContainer?.third?.title?.equals(query, ignoreCase = true) == true
        }?.apply {
            playProgram(this.programContainer)
            return
        }

        // With no match, including a null query, the first carousel flagged on air is played, and
        // super still runs afterwards.
        manager?.mappedHomeResponse?.carouselList?.find {
            it.onAir
        }?.apply {
            playProgram(this.programContainer)
        }


        super.onPlayFromSearch(query, extras)
    }


    private fun getProgram(mediaId: String?): Triple<ProgramType, ProgramSubType, Program>? {
        // An id with an underscore is "carousel_program", e.g. "2_5" picks program 5 of carousel
        // 2; a non-numeric part or an index out of range returns null.
        if (mediaId?.contains("_") == true) {
            // Parts after the second are ignored, so "2_5_9" reads as "2_5"; an empty part, as in
            // "_5", becomes -1 and yields null.
            val mediaIdList = mediaId.split("_")
            val carouselPosition = mediaIdList[0]
            val position = mediaIdList[1]
            return manager?.mappedHomeResponse?.carouselList?.getOrNull(carouselPosition.toIntOrNull() ?: -1)
                ?.programs?.getOrNull(position.toIntOrNull() ?: -1)?.programContainer

        }else if (mediaId != null) {
            // An id with no underscore, such as "3", picks carousel 3's own program container.
            return manager?.mappedHomeResponse?.carouselList?.getOrNull(mediaId.toIntOrNull() ?: -1)
                ?.programContainer
        }
        return null
    }

}
