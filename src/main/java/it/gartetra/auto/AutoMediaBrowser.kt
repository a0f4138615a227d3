/*
 * Serves the app's home content as a two-level browse tree to media browser clients, backed by a
 * media session. On creation it waits for the manager, registers a listener, requests the home
 * data, then builds the session on the main thread. The session token is published either right
 * away, if a mapped home response already exists, or when the listener reports that home parsing
 * completed. On destroy the listener is unregistered and the session released.
 */
package it.gartetra.auto

import android.os.Bundle
import android.support.v4.media.MediaBrowserCompat

import androidx.core.os.bundleOf
import androidx.media.MediaBrowserServiceCompat

import com.gartetra.m2o.app.getManager
import com.gartetra.m2o.app.getManagerWhenReady

import it.solmevo.m2o.app.manager.CallListenerAdapter
import it.solmevo.m2o.app.manager.MappedHomeResponse
import it.solmevo.m2o.app.manager.getHome

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import timber.log.Timber

class AutoMediaBrowser: MediaBrowserServiceCompat() {

    companion object {
        /**
         * Media ID of the tree root, handed out by onGetRoot and compared against parentId in
         * onLoadChildren to pick the tree level.
         */
        private const val ROOT_ID = "ROOT_ID"
        private const val EXTRA_MEDIA_SEARCH_SUPPORTED =
            "android.media.browse.SEARCH_SUPPORTED"

        private const val CONTENT_STYLE_SUPPORTED = "android.media.browse.CONTENT_STYLE_SUPPORTED"
        private const val CONTENT_STYLE_BROWSABLE_HINT =
            "android.media.browse.CONTENT_STYLE_BROWSABLE_HINT"
        private const val CONTENT_STYLE_PLAYABLE_HINT =
            "android.media.browse.CONTENT_STYLE_PLAYABLE_HINT"
        private const val CONTENT_STYLE_GRID_ITEM_HINT_VALUE  = 1

    }

    var autoMediaSession: AutoMediaSession ?=  null
    private val callListener = object : CallListenerAdapter() {

        override fun onHomeParseCompleted(mappedHomeResponse: MappedHomeResponse?, hasErrors: Boolean) {
            Timber.d("Called onHomeParseCompleted")
            initSession()
        }
    }

    internal fun initSession() {
        Timber.d("Called onHomeParseCompleted")
        // The if guards only the try block, so the token is assigned at most once; a null session
        // gives a null token, which the base class rejects and the catch absorbs.
        if (sessionToken== null)
        try {
            sessionToken = autoMediaSession?.mediaSession?.sessionToken
        } catch (e: Exception) {
            e.printStackTrace()
        }
        Timber.d("called setSessionToken " + sessionToken)
    }


    override fun onCreate() {
        super.onCreate()
        Timber.d("Called onCreate")
        getManagerWhenReady {
            it?.registerListener(callListener)
            it?.getHome()
            // AutoMediaSession is created on the main thread after the manager is ready.
            CoroutineScope(Dispatchers.Main).launch (Dispatchers.Main){
                autoMediaSession = AutoMediaSession(this@AutoMediaBrowser.applicationContext)
                autoMediaSession?.init()
                // Covers a home response that is already mapped by the time the session exists;
                // otherwise the listener's callback calls initSession later.
                if (it?.mappedHomeResponse != null)
                    initSession()
            }
        }

    }

    override fun onDestroy() {
        // The manager may be gone, so unregistering is skipped on null.
        getManager()?.unregisterListener(callListener)
        autoMediaSession?.release()
        super.onDestroy()
    }

    // Root node (entry point) of the browse tree
    override fun onGetRoot(
        clientPackageName: String,
        clientUid: Int,
        rootHints: Bundle?
    ): BrowserRoot? {
        Timber.d("onGetRoot")

        // Extras tell the client that search and content-style hints are supported, applying the
        // same hint to browsable and playable items.
        return BrowserRoot(ROOT_ID,
            bundleOf(
                EXTRA_MEDIA_SEARCH_SUPPORTED to true,
                CONTENT_STYLE_SUPPORTED to true,
                CONTENT_STYLE_BROWSABLE_HINT to CONTENT_STYLE_GRID_ITEM_HINT_VALUE,
                CONTENT_STYLE_PLAYABLE_HINT to CONTENT_STYLE_GRID_ITEM_HINT_VALUE
            ))
    }

    override fun onLoadChildren(
        parentId: String,
        result: Result<MutableList<MediaBrowserCompat.MediaItem>>
    ) {
        Timber.d("onLoadChildren parentId: $parentId result: $result")
        // Reads whatever the manager holds now, so before home parsing finishes the carousel list
        // can be null and AutoTree receives null.
        val mappedHomeResponse =  getManager()?.mappedHomeResponse
        // The root ID yields the first level; any other parentId is treated as a first-level ID
        // whose children are wanted.
        val mediaItems = if (parentId == ROOT_ID)
            AutoTree.getFirstLevel(
                applicationContext,
                mappedHomeResponse?.carouselList
            )
        else
            AutoTree.getSecondLevel(
                applicationContext,
                mappedHomeResponse?.carouselList,parentId
            )


        // The result is sent synchronously, copying the items into the mutable list the Result
        // type requires.
        result.sendResult(mediaItems.toMutableList())
    }
}
