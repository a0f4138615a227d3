/*
 * Drives radio playback through a bound RadioService, starting and binding that service when the
 * first play or playlist change arrives while none is bound. Until the binding completes, the
 * playlist and song listeners are kept here and handed to the service in onServiceConnected.
 * Connection listeners are told of each connect and disconnect. While nothing is bound, the other
 * commands do nothing.
 */
package it.solmevo.m2o.app.player

import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.os.IBinder

import it.solmevo.m2o.app.player.event.OnRadioEvent
import it.solmevo.m2o.app.player.model.PlayableItem
import it.solmevo.m2o.app.player.model.PlayerState
import it.solmevo.m2o.app.player.service.RadioService

import timber.log.Timber

class RadioManager(val context: Context) {



    companion object {
        const val TAG = "RadioManager"
    }

    /**
     * Stays null until onServiceConnected runs and is cleared again on disconnect and in
     * stopService; every forwarding call goes through this reference.
     */
    private var mBoundService: RadioService? = null
    /**
     * Listeners stay registered across reconnects and are called in the order they were added.
     */
    private var serviceConnections: MutableList<PlayerConnected> = arrayListOf()
    /**
     * Holds song listeners registered while no service was bound.
     */
    private var listenersQueue: MutableList<OnRadioEvent> = mutableListOf()

    private val mConnection = object : ServiceConnection {

        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            Timber.d("onServiceConnected")
            // Bound to RadioService: cast the IBinder and get the RadioService instance
            val binder = service as RadioService.PlayerBinder
            mBoundService = binder.getService()

            // Pending listeners go over first, then the stored playlist; if play() triggered the
            // bind, the stored playlist is whatever changePlayList last saved, empty by default.
            mBoundService?.fillQueue(listenersQueue)
            mBoundService?.changeUrl(playableItems, startingIndex)

            // Emptied after the handover so that a later rebind does not register the same
            // listeners a second time.
            listenersQueue.clear()
            serviceConnections.forEach { it.onServiceConnected(mBoundService) }

        }

        override fun onServiceDisconnected(className: ComponentName) {
            Timber.d("onServiceDisconnected")
            mBoundService = null
            serviceConnections.forEach { it.onServiceDisconnected() }

        }
    }

    /**
     * Written by changePlayList only while unbound and read in onServiceConnected; it is never
     * reset, so a later bind replays it.
     */
    private var playableItems: List<PlayableItem> = emptyList()
    private var startingIndex:Int = 0
    private fun startService(){
        Timber.d("Called startService")
        RadioService.startService(context,mConnection)
    }

    fun stopService(){
        Timber.d("Called stopService")
        RadioService.stopService(context,mConnection)
        // Unbinding calls no onServiceDisconnected, so the reference is dropped here: later play or
        // playlist calls start and bind the service again.
        mBoundService = null
    }

    fun seekTo(time: Long?) {
        mBoundService?.radioManagerPlayer?.player?.seekTo(time)
    }

    /**
     * While unbound this only starts the service, and playback then relies on the stored playlist
     * being applied on connect.
     */
    fun play() {
        if (mBoundService == null){
            startService()
        }else{
            mBoundService?.radioManagerPlayer?.player?.play()
        }
    }

    fun stop() {

        if (mBoundService != null){
            mBoundService?.radioManagerPlayer?.player?.stop()
        }

    }

    val playerState: PlayerState? get() {
        return mBoundService?.radioManagerPlayer?.getPlayerState()
    }

    /**
     * Wraps the single item in a one-element list and passes it to the list overload.
     */
    fun changePlayList(playableItem: PlayableItem, windowIndex: Int = 0){
        Timber.d("Called changePlayList $playableItem")
        changePlayList(listOf(playableItem),windowIndex)
    }

    /**
     * While unbound the items are dropped rather than stored for later, unlike changePlayList.
     */
    fun addPlayList(playableItems: List<PlayableItem>, index: Int? = null){
        Timber.d("Called changePlayList $playableItems")
        if (mBoundService != null){
            mBoundService?.radioManagerPlayer?.addPlayList(playableItems, index)
        }
    }

    /**
     * For example, changePlayList(items, 2) while unbound saves items and 2 and starts the
     * service, and on connect the service gets changeUrl(items, 2); once bound, the call goes
     * straight to the player.
     */
    fun changePlayList(playableItems: List<PlayableItem>, windowIndex: Int = 0){
        Timber.d("Called changePlayList $playableItems")
        if (mBoundService == null){
            startingIndex = windowIndex
            this.playableItems = playableItems
            startService()
        }else{
            mBoundService?.radioManagerPlayer?.changePlaylist(playableItems, windowIndex)
        }
    }

    fun pause(){
        exoPlayerController?.pause()
    }

    fun next(){
        exoPlayerController?.pause()
    }

    fun prevSong(){
        exoPlayerController?.prevSong()
    }

    fun nextSong(){
        exoPlayerController?.nextSong()
    }

    fun skipToItem(index: Long){
        exoPlayerController?.skipToItem(index)
    }

    /**
     * The default step of 15000 is handed to the player unchanged; rewind uses the same default.
     */
    fun fastForward(time: Long = 15000) {
        exoPlayerController?.fastForward(time)
    }

    fun rewind(time: Long = 15000) {
        exoPlayerController?.rewind(time)
    }

    fun getService():RadioService?{
        return mBoundService
    }

    /**
     * Null whenever the service or its player is not available, which makes the calls above do
     * nothing.
     */
    val exoPlayerController:ShoutCastPlayer? get() = getService()?.radioManagerPlayer?.player

    val currentPlayableItem: PlayableItem? get() {
        return getService()?.radioManagerPlayer?.player?.getCurrentPlayable()
    }

    /**
     * Before binding, the listener waits in the queue until onServiceConnected passes it to the
     * service.
     */
    fun registerSongListener(onRadioEvent: OnRadioEvent){

        if (getService() == null){
            listenersQueue.add(onRadioEvent)
        }else{
            getService()?.registerSongListener(onRadioEvent)
        }
    }

    fun unregisterSongListener(onSongChanged: OnRadioEvent){
        getService()?.removeSongListener(onSongChanged)
    }

    /**
     * Copies the text, artwork and id fields into the current item object in place; the service is
     * told of the change even when playableItem is null.
     */
    fun updateCurrentPlayableItem(playableItem: PlayableItem?){
        playableItem?.also {
            currentPlayableItem?.also { item ->
                item.currentSubText = it.currentSubText
                item.currentContentTitle = it.currentContentTitle
                item.currentContentText = it.currentContentText
                item.urlArtWork = it.urlArtWork
                item.id = it .id
            }
        }

        getService()?.onPlayableItemChanged(playableItem)
    }

    /**
     * Removal mirrors registration: from the queue while unbound, otherwise from the service.
     */
    fun removeSongListener(onSongChanged: OnRadioEvent){
        if (getService() == null){
            listenersQueue.remove(onSongChanged)
        }else{
            getService()?.removeSongListener(onSongChanged)
        }
    }

    /**
     * A listener added while bound gets an immediate onServiceConnected call; the list allows
     * duplicates, so adding one twice doubles its callbacks.
     */
    fun registerConnectionListener(listener: PlayerConnected){
        mBoundService?.also {
            listener.onServiceConnected(it)
        }
        serviceConnections.add(listener)
    }

    fun unregisterConnectionListener(listener: PlayerConnected){
        serviceConnections.remove(listener)
    }

    /**
     * Callbacks for binding changes, receiving the bound service on connect.
     */
    interface PlayerConnected{
        fun onServiceConnected(service: RadioService?)
        fun onServiceDisconnected()
    }
}
