/*
 * Holds, as one shared instance, the offline audio list and the Downloader that keeps files in
 * step with it. Assigning audios starts a sync. Download completions come back through
 * downloaderEvents, which mark the audio DOWNLOADED and notify listeners on listenerHandler by
 * numeric id. onAudioClicked maps a program audio, reports LOADING, then reports QUEUE once
 * addAudioInParse succeeds. initDownloaderReceiver must be called for completions to arrive.
 */
package it.solmevo.m2o.downloader

import android.content.Context

import com.gartetra.m2o.app.M2oApp

import it.solmevo.m2o.app.manager.model.ProgramDetailModel
import it.solmevo.m2o.downloader.model.AudioStatus
import it.solmevo.m2o.downloader.model.MappedAudio
import it.solmevo.m2o.network.launch
import it.solmevo.m2o.network.model.Audio
import it.solmevo.m2o.utils.ListenerHandler

import kotlinx.coroutines.Dispatchers

class OfflineAudiosManager private constructor() {

    val listenerHandler = ListenerHandler<OfflineAudioManagerEvents>()

    companion object {
        const val AUDIO_KEY = "audio"

        private var instance: OfflineAudiosManager? = null

        fun getHandler() = get().listenerHandler

        // Creates the instance on the first call and returns that same one afterwards.
        fun get(): OfflineAudiosManager {
            if (instance == null) {
                instance = OfflineAudiosManager()
            }
            return instance!!
        }
    }

    private val downloaderEvents = object: DownloaderEvents() {
        override fun onDownloadCompleted(downloadId: Long, audioId: String) {
            // If the audio is not in the list, no status is set, but listeners are still notified.
            getAudio(audioId)?.audioStatus = AudioStatus.DOWNLOADED
            notifyAudioStatusChanged(audioId.toInt())
        }

        override fun onDownloadRemoved(audioId: String) {
            val audioToRemove = audios?.firstOrNull { it.id == audioId }
            if (audioToRemove != null) audios?.remove(audioToRemove)
            notifyAudioStatusChanged(audioId.toInt())
        }
    }

    /**
     * downloaderEvents is declared above, so it is already set when this initializer runs;
     * declaring it below would pass null.
     */
    var downloader = Downloader(downloaderEvents)

    var audios: MutableList<MappedAudio>? = null
        set(value) {
            field = value
            downloader.syncDownloader()
        }

    fun initDownloaderReceiver(context: Context) {
        downloader.onCreate(context)
    }

    fun startSyncDownloader() {
        downloader.syncDownloader()
    }

    private fun getAudio(id: String) = audios?.firstOrNull { audio -> audio.id == id }

    fun onAudioClicked(programDetailModel: ProgramDetailModel, audio: Audio) {

        val id = audio.id

        launch(Dispatchers.IO) {
            val mappedAudio = mapAudioFromProgram(programDetailModel, audio)

            // mappedAudio is not added to audios here, so getAudioStatus for this id still reads
            // from audios; listeners are notified regardless.
            mappedAudio.audioStatus = AudioStatus.LOADING
            notifyAudioStatusChanged(id)

            // On failure the status stays LOADING and no further notification is sent.
            addAudioInParse(mappedAudio) { success ->
                if(success){
                    mappedAudio.audioStatus = AudioStatus.QUEUE
                    notifyAudioStatusChanged(id)
                }

            }

        }

    }

    internal fun notifyAudioStatusChanged(audioId: Int) {
        listenerHandler.notify {
            it.onAudioStatusChanged(audioId)
        }
    }

    fun getAudioStatus(id: Int) = getAudioStatus(id.toString())

    /**
     * An id not in the list, or a null list, gives NONE.
     */
    fun getAudioStatus(id: String): AudioStatus {
        val audio = getAudio(id)
        return audio?.audioStatus ?: AudioStatus.NONE
    }

    fun onDestroy() {
        try {
            listenerHandler.onDestroy()
            // Downloader.onDestroy catches its own unregister errors.
            downloader.onDestroy(M2oApp.instance)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

}
