/*
 * Plays a list of PlayableItem urls through one ExoPlayer backed by a ConcatenatingMediaSource,
 * and drives a media notification for it. The playableList and the media source must stay
 * index-aligned, because the current item is always looked up by the player's currentWindowIndex.
 * changePlaylist replaces both and starts playback; addPlayList inserts into both. The
 * Player.Listener callbacks update a shared PlayerState, which is pushed to the OnRadioEvent
 * adapter. While playing, a timer publishes progress and analytics pings. When adsPlayableItem is
 * set, it overrides the current item, hides the notification controls, and receives play/pause as
 * events instead of the player.
 */
package it.solmevo.m2o.app.player

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri

import com.bumptech.glide.Glide
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Tracks
import com.google.android.exoplayer2.audio.AudioAttributes
import com.google.android.exoplayer2.source.BaseMediaSource
import com.google.android.exoplayer2.source.ConcatenatingMediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.ui.PlayerNotificationManager
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.gartetra.m2o.app.manager
import com.gartetra.m2o.ui.activity.MainActivity

import it.solmevo.m2o.app.manager.model.ProgramType
import it.solmevo.m2o.app.player.event.AdEventsAdapter
import it.solmevo.m2o.app.player.event.OnRadioEvent
import it.solmevo.m2o.app.player.model.PlayableItem
import it.solmevo.m2o.app.player.model.PlayableItemEvents
import it.solmevo.m2o.app.player.model.PlayerState
import it.solmevo.m2o.network.launch
import it.solmevo.m2o.tracking.GATrack

import java.util.Timer
import java.util.TimerTask

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import timber.log.Timber

/**
 * Registers itself as the player's listener in init, so the callbacks below run for every player
 * change.
 */
class ShoutCastPlayer(val context:Context, notificationListener:PlayerNotificationManager.NotificationListener, val eventAdapter: OnRadioEvent):Player.Listener {

    /**
     * While non-null, getCurrentPlayable returns this item instead of the list entry. The
     * notification also drops its next, previous, play/pause and stop actions.
     */
    var adsPlayableItem: PlayableItem? = null
        set(value) {
            field = value
            refreshNotificationManager()
        }

    /**
     * While non-null, notifyPLayerStateChanged reports this state instead of playerState.
     */
    var adsPlayerState: PlayerState? = null
        set(value) {
            field = value
            refreshNotificationManager()
        }

    /**
     * Window i of the player corresponds to element i here. It stays null until changePlaylist, so
     * addPlayList before that adds media sources but no items.
     */
    private var playableList: MutableList<PlayableItem>? = null

    private var descriptionAdapter = DescriptionAdapter()
    var adEvents = AdEventsAdapter()
    /**
     * Replaced on every onPlayerStateChanged, because a cancelled Timer cannot schedule new tasks.
     */
    private var timer = Timer()

    val player = SimpleExoPlayer.Builder(context).build()
    /**
     * Window index for which adEvents.adInterceptor last ran. -1 makes the first onTracksChanged
     * always run it.
     */
    private var currentIndexEvent: Int = -1
    /**
     * Window index already reported through onTrackCompleted, so the same window is not reported
     * twice.
     */
    private var lastEventTrackCalled: Int = -1
    private var firstEventTrackCalled: Int = -1


    var playerState = PlayerState()

    val defaultBandwidthMeter: DefaultBandwidthMeter = DefaultBandwidthMeter.getSingletonInstance(context)
    private var concatenatingMediaSource: ConcatenatingMediaSource? = null
    private var notificationManager: PlayerNotificationManager? = null

    companion object {
        private const val TAG = "ExoPlayerController"
        const val CHANNEL_ID = "radio_m2o_channel"
        const val NOTIFICATION_ID = 1001
    }

    init {

        val audioAttributes = AudioAttributes.Builder()
            .setContentType(C.AUDIO_CONTENT_TYPE_MUSIC)
            .setUsage(C.USAGE_MEDIA)
            .build()

        player.addListener(this)

        // Passing true lets ExoPlayer manage audio focus for these attributes.
        player.setAudioAttributes(audioAttributes,true)


        concatenatingMediaSource = ConcatenatingMediaSource()

        // Seeks requested from the notification go through dispatchSeekTo, so they also start
        // playback, or send PLAY to an ad item.
        notificationManager = getPlayerNotificationManager(
            notificationListener,
            descriptionAdapter
        ) { windowIndex, positionMs ->
            dispatchSeekTo(windowIndex, positionMs)
        }
    }


    override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
        super.onMediaItemTransition(mediaItem, reason)
        Timber.d("onMediaItemTransition mediaItem=${mediaItem?.mediaMetadata}")
        val playableItem = getCurrentPlayable()
        // A null current item also counts as not an ad.
        if(playableItem?.isAd!=true) {
            GATrack.track("video_init")
        }
        notifyPLayerStateChanged(playerState)
    }
    /**
     * Builds a progressive source for ".mp3" urls and an HLS source otherwise
     * @return a [BaseMediaSource]
     */
    private fun getMediaSource(url: String): BaseMediaSource {
        Timber.d("Trying to get MediaSource for url $url")
        val dataSourceFactory = DefaultDataSourceFactory(
            context, Util.getUserAgent(
                context,
                context.applicationInfo.name
            ), defaultBandwidthMeter
        )

        // Wraps the first factory, which does the network reads with the app's user agent and
        // feeds the bandwidth meter.
        val mediaDataSourceFactory: DataSource.Factory =
             DefaultDataSourceFactory(context, null, dataSourceFactory)
        val uri = Uri.parse(url)

        return if (uri.lastPathSegment?.endsWith(".mp3") == true) {
            ProgressiveMediaSource.Factory(mediaDataSourceFactory).createMediaSource(MediaItem.fromUri(uri))
        } else {
            HlsMediaSource.Factory(mediaDataSourceFactory).createMediaSource(MediaItem.fromUri(uri))
        }
    }


    fun addPlayList(playableList: List<PlayableItem>?,
                    index:Int? = null) {
        // A null or empty list changes nothing, although a non-null empty list still refreshes the
        // notification below.
        if(playableList?.any()==true){
            if(index!=null){
                // Lets onTrackBegan fire again for window 0, which an insertion may have replaced.
                firstEventTrackCalled = -1
                this.playableList?.addAll(index,playableList)
            }else{
                this.playableList?.addAll(playableList)
            }
            playableList.forEachIndexed { position, item ->
               if(index!=null)
                 // Offsetting by position keeps the inserted order. Inserting three items at index
                 // 2 fills windows 2, 3 and 4.
                 concatenatingMediaSource?.addMediaSource(index + position,getMediaSource(item.url))
                else
                    concatenatingMediaSource?.addMediaSource(getMediaSource(item.url))

            }

            if(index!=null){
                // Back becomes available when items were put before the current one.
                // Appending always enables forward.
                playerState.canGoBack = playerState.canGoBack || index <= player.currentWindowIndex
            }else {
                playerState.canGoForward = true
            }

            notifyPLayerStateChanged(playerState)
        }

        if (playableList != null)
            refreshNotificationManager()
    }


    /** Change ExoPlayer Playlist */
    fun changePlaylist(playableList: List<PlayableItem>?, windowIndex:Int = 0)  {

        // Resetting the guards makes begin/complete events and the ad interceptor fire again for
        // the new list.
        lastEventTrackCalled = -1
        firstEventTrackCalled = -1
        currentIndexEvent = -1

        this.playableList = playableList?.toMutableList()

        // Pauses the outgoing item before its sources are cleared. If that item is an ad, PAUSE
        // goes to the ad and the player is not touched.
        pause()
        playerState = PlayerState()
        notifyPLayerStateChanged(playerState)
        concatenatingMediaSource?.clear()


        // A null list counts as size one. refreshNotificationManager at the end sets this again,
        // along with the previous action.
        notificationManager?.setUseNextAction((playableList?.size ?: 1) != 1)


        playableList?.forEach {
            concatenatingMediaSource?.addMediaSource(getMediaSource(it.url))
        }



        // Keeps prepare from starting playback by itself. dispatchSeekTo below then calls play.
        player.playWhenReady = false


        // For a null or empty list, the sources stay cleared and nothing is prepared.
        if (playableList != null && playableList.isNotEmpty()) {

            player.prepare(concatenatingMediaSource!!)
            // Starts playback at the requested window from position 0.
            dispatchSeekTo(windowIndex,0L)
        }

        refreshNotificationManager()
    }

    /**
     * Outside ad mode, next/previous are shown whenever the list size differs from one. A null
     * list counts as one, so it hides them; an empty list shows them.
     */
    private fun refreshNotificationManager(){

        if(adsPlayableItem!=null) {
            notificationManager?.setUseNextAction(false)
            notificationManager?.setUsePreviousAction(false)
        }
        else{
            var multipleItems = (playableList?.size ?: 1) != 1
            notificationManager?.setUseNextAction(multipleItems)
            notificationManager?.setUsePreviousAction(multipleItems)
        }

        notificationManager?.setUsePlayPauseActions(adsPlayableItem==null)
        notificationManager?.setUseStopAction(adsPlayableItem==null)

    }


    /**
     * The argument is ignored while adsPlayerState is set.
     */
    private fun notifyPLayerStateChanged(playerState: PlayerState){

        // Ad state is always reported as loading.
        adsPlayerState?.isLoading = true

        eventAdapter.onPlayerStateChanged(adsPlayerState ?: playerState)
    }

    fun isPlaying():Boolean{
        // playWhenReady alone is also true while buffering; that case returns false here.
        return player.playWhenReady && player.playbackState == Player.STATE_READY
    }


    /**
     * For an ad item, play is forwarded as a PLAY event and returns without touching the player.
     */
    fun play(){

        getCurrentPlayable()?.let {
            if(it.isAd){
                it.eventCalled?.invoke(PlayableItemEvents.PLAY)
                return
            }
        }

        // After an error, the whole playlist is rebuilt. changePlaylist gives a fresh PlayerState,
        // so error is already cleared when it calls play.
        if(playerState.error){
            changePlaylist(playableList)
        }else {
            player.playbackState
        }
        player.playWhenReady = true
    }

    fun seekTo(time: Long?){

        time?.let { player.seekTo(it) }
    }

    /**
     * Seeks relative to the current position; the default is 15 seconds.
     */
    fun fastForward(time: Long = 15000L){
        player.seekTo(player.currentPosition+time)

    }
    fun rewind(time: Long = 15000L){

        player.seekTo(player.currentPosition-time)
    }



    /**
     * seekTo throws for a window index outside the timeline. That exception is logged, and play
     * still runs.
     */
    private fun dispatchSeekTo(windowIndex:Int,positionMs:Long){

        try {
            player.seekTo(windowIndex, positionMs)
        }catch (e:Exception){
            e.printStackTrace()
        }

        play()
    }

    fun nextSong(){
        if (player.hasNext()) {
            player.next()
        }
    }

    fun prevSong(){
        if(player.hasPrevious()) {
            player.previous()
        }
    }

    /**
     * The Long index is narrowed to Int for ExoPlayer.
     */
    fun skipToItem(index: Long) {
        player.seekTo(index.toInt(),0L)
    }


    /**
     * Mirrors play: an ad item gets PAUSE as an event instead of the player pausing.
     */
    fun pause(){
        getCurrentPlayable()?.let {
            if(it.isAd){
                it.eventCalled?.invoke(PlayableItemEvents.PAUSE)
                return
            }
        }
        player.playWhenReady = false
    }


    /**
     * Stops the player but keeps playableList and the media sources.
     */
    fun stop(){
        player.stop()
        playerState.clearState()
        notifyPLayerStateChanged(playerState)
    }

    /**
     * The timer is cancelled first, so its 100 ms task stops reading a player that is about to be
     * released.
     */
    fun destroy() {
        Timber.d("Called ShoutCastPlayer destroy")
        timer.purge()
        timer.cancel()
        player.stop()
        player.release()
        notificationManager?.setPlayer(null)
    }




    fun getPlayBackState(): Int {
        return player.playbackState
    }


    /**
     * Called whenever playWhenReady or playbackState changes. It cancels the old progress timer
     * and schedules a new one only while actually playing.
     */
    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {

        timer.purge()
        timer.cancel()


        val playing = player.playWhenReady && player.playbackState == Player.STATE_READY && !playerState.error

        // While in error, isPlaying, isLoading and canPlay stay frozen until a new PlayerState
        // replaces this one.
        if(!playerState.error) {
            playerState.isPlaying = playing
            // STATE_IDLE (1) and STATE_BUFFERING (2) count as loading; READY (3) and ENDED (4) do
            // not.
            playerState.isLoading = player.playbackState <= Player.STATE_BUFFERING
            playerState.canPlay = true
        }
        timer = Timer()
        if (playing) {

            // Every 100 ms: publish progress and send tracking events
            timer.scheduleAtFixedRate(object : TimerTask() {
                override fun run() {
                    // The TimerTask runs on the Timer's own thread, so the player reads and
                    // listener calls are moved to the main dispatcher.
                    launch(Dispatchers.Main) {
                        getCurrentPlayable()?.duration = player.duration
                        getCurrentPlayable()?.currentProgress = player.currentPosition
                        eventAdapter.onTimeChanged(player.currentPosition, player.duration)

                        try{

                            // ON_AIR programs ping every 600000 ms. Anything else pings at fifths
                            // of the duration, e.g. every 60000 ms for a 300000 ms item.
                            val step = when(manager?.currentProgram?.type){
                                ProgramType.ON_AIR->600000L
                                else->player.duration/5
                            }

                            // Compares positions in 100 ms units. With step 60000, a ping fires
                            // when position/100 is a multiple of 600, i.e. on a tick landing in
                            // 60000–60099 ms. A step under 100 makes the divisor zero, and that
                            // ArithmeticException ends in the catch below.
                            if(player.currentPosition!=0L && player.currentPosition /100 % ( step/100 ) == 0L ) {
                                Timber.d("GATrack() [video_ping] step=$step player.currentPosition=${player.currentPosition} x=${player.currentPosition % step}")
                                GATrack.track("video_ping",pingElements=true)
                            }

                            // Fires when position and duration fall in the same 100 ms bucket;
                            // live ON_AIR programs never send it.
                            if( player.currentPosition /100 == player.duration / 100 ) {
                                if(manager?.currentProgram?.type!=ProgramType.ON_AIR)
                                    GATrack.track("video_eof")
                            }

                        }catch (e:Exception){}


                    }
                }
            }, 100, 100)
        }


        notifyPLayerStateChanged(playerState)

    }

    /**
     * If a later window exists, the playlist is rebuilt starting there, which skips the failing
     * item. Otherwise error is set, which freezes state updates and makes the next play rebuild
     * from window 0.
     */
    override fun onPlayerError(error: PlaybackException) {

        if (player.nextWindowIndex != C.INDEX_UNSET) {
            Timber.e("onPlayerError $error")
            changePlaylist(playableList, player.nextWindowIndex)

        }else{
            Timber.e("onPlayerError $error")
            playerState.setError()
        }
    }

    /**
     * Returns the internal list itself, typed as read-only.
     */
    val currentPlayableList: List<PlayableItem>? get() {
        return playableList
    }

    /**
     * Ad item first, otherwise the list entry at the current window.
     */
    fun getCurrentPlayable(): PlayableItem? {
        return  descriptionAdapter.getCurrentPlayable(player)
    }


    override fun onTracksChanged(tracks: Tracks) {
        // Recomputed from the player's neighbours, overriding the flags addPlayList set.
        playerState.canGoBack = player.previousWindowIndex != C.INDEX_UNSET
        playerState.canGoForward = player.nextWindowIndex != C.INDEX_UNSET
        notifyPLayerStateChanged(playerState)

        eventAdapter.onPlayableItemChanged(descriptionAdapter.getCurrentPlayable(player))

        // True once per reaching the last window. For a list of three, it fires when window 2 is
        // first reached.
        val lastItemInTrack = playableList != null && player.currentWindowIndex +1  == playableList?.size && lastEventTrackCalled != player.currentWindowIndex
        val firstItemInTrack = player.currentWindowIndex == 0 && firstEventTrackCalled != player.currentWindowIndex


        if (lastItemInTrack) {
            val currentPlayable = getCurrentPlayable()


            lastEventTrackCalled = player.currentWindowIndex

            eventAdapter.onTrackCompleted(currentPlayable)

            Timber.d("onTrackCompleted ${player.currentWindowIndex} - ${player.playbackState}" )
        }

        if(firstItemInTrack) {

            val currentPlayable = getCurrentPlayable()

            firstEventTrackCalled = player.currentWindowIndex

            eventAdapter.onTrackBegan(currentPlayable)

            Timber.d("firstItemInTrack ${player.currentWindowIndex} - ${player.playbackState}" )

            GATrack.track("video_playerReady")
        }

        // Runs once per window change. Playback is paused, the item is handed to
        // adEvents.adInterceptor, and its callback logs video_play after one second and resumes.
        if(currentIndexEvent!=player.currentWindowIndex){
            currentIndexEvent = player.currentWindowIndex
            pause()

            // getOrNull gives a null item when the window is beyond the list.
            var item = playableList?.getOrNull(currentIndexEvent)

            Timber.d("  adEvents.adInterceptor item=$item")

            adEvents.adInterceptor(playableList,item) {



                CoroutineScope(Dispatchers.Main).launch {
                    delay(1000)
                    GATrack.track("video_play")
                }
                play()
            }

            Timber.d("onTrackChanged ${player.currentWindowIndex} lastEventTrackCalled: $lastEventTrackCalled firstEventTrackCalled: $firstEventTrackCalled")


        }
    }

    fun setCancellable(){

    }

    /**
     * Every notification field comes from getCurrentPlayable, so an ad item overrides the title,
     * texts and artwork.
     */
    inner class DescriptionAdapter : PlayerNotificationManager.MediaDescriptionAdapter {

        /**
         * Url of the cached artwork. A different url on the current item discards currentArtWork.
         */
        private var urlArtWork:String? = null;
        private var currentArtWork:Bitmap? = null;

        /**
         * Returns null until the asynchronous load finishes; a later notification update picks up
         * the cached bitmap. Each call made while the bitmap is still null starts another load.
         */
        internal fun getCurrentArtWork(): Bitmap? {

            val playable = getCurrentPlayable(player)
            val playableUrlArtWork = playable?.urlArtWork

            if( playableUrlArtWork != urlArtWork ){
                urlArtWork = playableUrlArtWork
                currentArtWork = null
            }

            if( currentArtWork == null )
                urlArtWork?.let { loadImage(it,playable) }

            return currentArtWork

        }

        private fun loadImage(urlImage: String?,currentPLayableItem: PlayableItem?) {

            urlImage?.apply{
                launch(Dispatchers.IO) {
                    // Glide's blocking get() runs on the IO dispatcher, and a failed load gives a
                    // null bitmap, which is not retried here. The result is then pushed to the item
                    // on the main thread, and cached only while its url is still the current one.
                    val bitmap = try {
                        Glide.with(context).asBitmap().load(urlImage).submit().get()
                    }catch (e:kotlin.Exception){
                        null
                    }

                    launch(Dispatchers.Main) {
                        if (urlImage == urlArtWork) currentArtWork = bitmap
                        // The item receives the bitmap even if it is no longer current.
                        currentPLayableItem?.artWork = bitmap
                    }
                }
            }
        }


        /**
         * A null player maps to window 0.
         */
        private fun getCurrentIndex(player: Player?): Int {
            return player?.currentWindowIndex?:0
        }

        /**
         * An index past the list end throws inside get; that is caught and gives null.
         */
        fun getRealPlayableItem(player: Player?): PlayableItem? {

            var playableList = playableList
            // The local copy allows the null/empty check on the outer property.
            if (playableList == null || playableList.isNullOrEmpty()) {
                return null
            }

            return try {
                this@ShoutCastPlayer.playableList?.get(getCurrentIndex(player))

            }catch (e:Exception){
                e.printStackTrace()
                null
            }
        }

        fun getCurrentPlayable(player: Player?): PlayableItem? {

            return adsPlayableItem?:getRealPlayableItem(player)
        }

        /**
         * Request code 0 with FLAG_UPDATE_CURRENT makes every call reuse one PendingIntent that
         * opens MainActivity. FLAG_IMMUTABLE is required for PendingIntents from Android 12 on.
         */
        override fun createCurrentContentIntent(player: Player): PendingIntent? {
            var intent = Intent(context, MainActivity::class.java)
            return PendingIntent.getActivity(
                context,
                0,
                intent,
                PendingIntent.FLAG_IMMUTABLE or  PendingIntent.FLAG_UPDATE_CURRENT
            )
        }

        /**
         * The return type is non-null, so a missing item or title becomes an empty string.
         */
        override fun getCurrentContentTitle(player: Player): CharSequence {
            val playable = getCurrentPlayable(player)
            return playable?.currentContentTitle?:""
        }

        override fun getCurrentSubText(player: Player): CharSequence? {
            val playable = getCurrentPlayable(player)
            return playable?.currentSubText
        }

        override fun getCurrentContentText(player: Player): CharSequence? {
            val playable = getCurrentPlayable(player)
            return playable?.currentContentText
        }

        /**
         * The callback is not used; the icon is the cached bitmap or null, and the load runs in
         * getCurrentArtWork.
         */
        override fun getCurrentLargeIcon(player: Player, callback: PlayerNotificationManager.BitmapCallback): Bitmap? {
            return getCurrentArtWork()
        }
    }



}
