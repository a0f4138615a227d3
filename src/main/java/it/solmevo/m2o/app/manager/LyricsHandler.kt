package it.solmevo.m2o.app.manager

import it.solmevo.m2o.utils.ListenerHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.OkHttpClient
import okhttp3.Request
import timber.log.Timber

class LyricsHandler private constructor() {
    private val lyricsText: MutableList<LyricsLine> = mutableListOf()
    private var currentSong: String? = null
    var events = ListenerHandler<LyricsEvents>()
    var tcop: String? = null
    var link: String? = null
    var linkCalled = false
    /**
     * Mirrors whether lyricsText has lines; checkLyricsStatus flips it only on a real change, so
     * onSongLyricsChanged fires once per transition.
     */
    var currentSongHasLyrics: Boolean = false

    fun getLyrics(): List<LyricsLine> = lyricsText

    fun hasLyrics(): Boolean = lyricsText.size > 0

    private fun onSongChanged() {
        lyricsText.clear()
        currentSongHasLyrics = false
        events.notify { it.onSongLyricsChanged(false) }
        events.notify { it.onSongChanged() }
    }

    private fun addLyrics(text: String, isCopyright: Boolean = false) {
        val pos = lyricsText.size
        lyricsText.add(LyricsLine(text, isCopyright))
        events.notify { it.onLyricsAdded(text, isCopyright, pos) }
        // Position 0 means the first line since the list was cleared, so listeners get
        // onSongChanged again after onLyricsAdded.
        if (pos == 0) {
            events.notify { it.onSongChanged() }
        }
        checkLyricsStatus()
    }

    private fun checkLyricsStatus() {
        val hasLyrics = lyricsText.size > 0
        if (currentSongHasLyrics != hasLyrics) {
            currentSongHasLyrics = hasLyrics
            events.notify { it.onSongLyricsChanged(hasLyrics) }
        }
    }

    fun clearSong() {
        currentSong = null
        tcop = null
        onSongChanged()
    }

    fun screenOpened() {
        if (linkCalled == false) {
            // Set before the request starts, so openings while a request is running do not launch
            // another one.
            linkCalled = true
            val urlString = link
            if (urlString != null) {
                CoroutineScope(Dispatchers.IO).launch(Dispatchers.IO) {
                    // A failed call allows a new attempt on the next opening
                    linkCalled = try {
                        val client = OkHttpClient()
                        val request: Request = Request.Builder()
                            .url(urlString)
                            .build()
                        client.newCall(request).execute().use { it.isSuccessful }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        false
                    }
                }
            }
        }
    }

    @Suppress("MemberVisibilityCanBePrivate") fun onMetaDataChanged(metaData: HashMap<String, String>) {
        val title = metaData.getTrimmed("TIT2")
        val artist = metaData.getTrimmed("TPE1")
        val lyrics = metaData.getTrimmed("SYLT")
        val link = metaData.getTrimmed("LINK")
        val tcop = metaData.getTrimmed("TCOP")

        // Link and tcop are replaced only when an artist is present, so artist-less updates keep
        // them; a new link resets linkCalled so the next screenOpened requests it.
        if (artist.isNullOrEmpty() == false) {
            if (link != this.link) {
                this.link = link
                linkCalled = false
                Timber.d("Link changed $link")
            }
            if (tcop != this.tcop) {
                this.tcop = tcop
                Timber.d("TCOP Changed $tcop")
            }
        }

        // A missing title or artist puts the text null into the key, e.g. no title and artist X
        // give "null X".
        val song = "$title $artist"
        if (song != currentSong) {
            if (!artist.isNullOrEmpty()) {
                currentSong = song
                Timber.d("SongChanged $song")
                onSongChanged()
            }
            else {
                val currentTcop = this.tcop
                if (currentTcop.isNullOrEmpty() == false) {
                    addLyrics("\n$currentTcop", true)
                    this.tcop = null
                }
            }


        }

        // Only the last line is compared, so updates carrying SYLT values A, A, B leave lines A,
        // B, while A, B, A gives three lines.
        if (lyricsText.isNotEmpty() && lyricsText.last().text == lyrics) {
            //No changes in lyrics
        }
        else if (lyrics.isNullOrEmpty() == false) {
            addLyrics(lyrics)
            Timber.d("Added lyrics line $lyrics")
        }

        Timber.d("MetaData: $metaData")
    }

    open class LyricsEventsAdapter : LyricsEvents {
        override fun onLyricsAdded(text: String, isCopyright: Boolean, position: Int) {}
        override fun onSongChanged() {}
        override fun onSongLyricsChanged(hasLyrics: Boolean) {}
    }

    interface LyricsEvents {
        fun onLyricsAdded(text: String, isCopyright: Boolean, position: Int)
        fun onSongChanged()
        fun onSongLyricsChanged(hasLyrics: Boolean)
    }

    data class LyricsLine(val text: String, val isCopyright: Boolean = false)

    companion object {
        /**
         * Created eagerly through the private constructor; get() returns this same object on every
         * call.
         */
        private val instance = LyricsHandler();

        fun get(): LyricsHandler {
            return instance
        }
    }
}

/**
 * Missing keys give null and whitespace-only values give an empty string, and the isNullOrEmpty
 * checks treat both as absent.
 */
private fun HashMap<String, String>.getTrimmed(key: String): String? {
    return get(key)?.trim()
}
