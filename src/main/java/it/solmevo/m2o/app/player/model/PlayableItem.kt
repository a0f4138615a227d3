/*
 * Data model for one playable entry: a fixed url with mutable display texts, artwork, progress,
 * and flags marking ads and the first item.
 */
package it.solmevo.m2o.app.player.model

import android.graphics.Bitmap

data class PlayableItem(val url: String, var currentContentTitle: String? = null, var currentSubText: String? = null, var currentContentText: String? = null,
                        var urlArtWork: String? = null, var itemDate: String? = null, var id: Int? = null, val item:Any? = null,
                        val isAd: Boolean = false, val isFirst: Boolean = false, val eventCalled: ((event: PlayableItemEvents) -> Unit)? = null,
                        var currentProgress: Long = -1,
                        var duration: Long = -1,
                        var artWork: Bitmap? = null){

    /**
     * Nulls only the text fields, urlArtWork, itemDate and id; url, flags, progress, duration and
     * the artWork bitmap keep their values.
     */
    fun clear() {
        currentContentTitle = null
        currentSubText = null
        currentContentText = null
        urlArtWork = null
        itemDate = null
        this.id = null
    }
}
