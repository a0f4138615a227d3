/*
 * Fills in missing cover art URLs for each track in web-radio metadata, looking up an in-memory
 * cache before querying the iTunes search service. Tracks are handled one at a time in playlist,
 * next, then now order, each lookup finishing before the next starts.
 */
package it.solmevo.m2o.app.manager

import com.gartetra.m2o.app.iTunesApi

import it.solmevo.m2o.network.networkCall
import it.solmevo.m2o.network.itunes.model.ResponseITunes
import it.solmevo.m2o.network.model.WebRadioMetaData
import it.solmevo.m2o.network.model.items.PlayListItem

import timber.log.Timber

suspend fun AppManager.getCoversFromITunes(metadata: WebRadioMetaData?) {
    metadata?.playlist?.playlist?.forEach { playListItem ->
        getITunesUrl(playListItem)
    }
    metadata?.playlist?.next?.forEach { playListItem ->
        getITunesUrl(playListItem)
    }
    metadata?.playlist?.now?.apply { getITunesUrl(this) }
}

suspend fun AppManager.getITunesUrl(playListItem: PlayListItem) {
    val itunesTitle = "${playListItem.artist} ${playListItem.title}"
    if (playListItem.coverUrl != null) return
    // Tracks with the same artist and title share one cache entry.
    val key = itunesTitle.hashCode()
    iTunesCache[key]?.apply {
        playListItem.coverUrl = this
        Timber.d("$itunesTitle cached url: ${playListItem.coverUrl}")
    }
    if (playListItem.coverUrl != null) return
    var responseITunes : Pair<ResponseITunes?, Exception?>? = null
    // The callback stores the response pair, and join suspends until the call finishes, so it is
    // read only after it is set.
    networkCall(request = {
        val service = iTunesApi?.service ?: return@networkCall null
        service.getSongImage(
            terms = "${playListItem.artist} ${playListItem.title}"
        )
    }) {
        responseITunes = it
    }.join()
    val url = responseITunes?.first?.results?.firstOrNull()?.let {
        it.artworkUrl100
    }
    // Only found URLs are cached, so failed lookups are retried on later calls.
    url?.apply {
        iTunesCache.put(key, this)
    }
    playListItem.coverUrl = url
    Timber.d("$itunesTitle new coverUrl: ${playListItem.coverUrl}")
}
