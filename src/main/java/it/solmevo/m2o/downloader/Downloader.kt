/*
 * Keeps the app's external downloads folder in step with the offline audio list. syncDownloader
 * works on an IO coroutine: it enqueues a DownloadManager request for each audio whose "<id>.mp3"
 * file is missing, then deletes files in the folder that match no audio. It does this only when
 * downloads are enabled and the network is allowed. Each enqueued download id is mapped to its
 * audio id in ids. The completion receiver, registered in onCreate and unregistered in onDestroy,
 * uses that map to report onDownloadCompleted to events.
 */
package it.solmevo.m2o.downloader

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Build
import android.os.Environment

import com.gartetra.m2o.app.M2oApp

import it.solmevo.m2o.core.settings.SettingsManager
import it.solmevo.m2o.downloader.model.MappedAudio
import it.solmevo.m2o.network.launch
import it.gartetra.sso.gedi.utils.NetworkManager

import java.io.File
import java.util.concurrent.ConcurrentHashMap

import kotlinx.coroutines.Dispatchers

import timber.log.Timber

class Downloader(val events: DownloaderEvents) {

    /**
     * Set when a sync starts and cleared when its coroutine ends; while true, further
     * syncDownloader calls return at once.
     */
    private var running = false

    private val downloaderReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // The value is -1 when the intent or its extra is missing; an event is forwarded only
            // when ids holds an audio id for the value.
            val downloadId = intent?.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L) ?: -1L
            // Only downloads enqueued by this instance are in ids, so other completion broadcasts
            // are ignored.
            val audioId = ids[downloadId]
            Timber.d("Download completed $downloadId")
            Timber.d("Download completed audioId $audioId")
            if (audioId != null) events.onDownloadCompleted(downloadId, audioId)
            //TODO: There is the possibility the downloaded is interrupted, need to manage that case
        }
    }

    /**
     * Maps each DownloadManager id to its audio id; it is written from the sync coroutine and read
     * from the receiver, and entries are never removed.
     */
    private val ids = ConcurrentHashMap<Long, String>()

    fun syncDownloader() {
        if (!running) {
            running = true
            launch(Dispatchers.IO) {
                val context = M2oApp.instance
                val audios = OfflineAudiosManager.get().audios
                val settings = SettingsManager().load(context)
                val isWifi = NetworkManager.getConnectivityStatus(M2oApp.instance) == NetworkManager.ConnectivityType.WIFI
                // With the Wi-Fi-only setting on, downloads happen only while the device is on
                // Wi-Fi; with it off, on any network.
                val onAllowedNetwork = !settings.activeWifiOffline || isWifi

                // Example: downloads on, Wi-Fi-only on, device on mobile data gives
                // onAllowedNetwork false, so nothing is enqueued or deleted.
                if (settings.download && (onAllowedNetwork) && audios != null) {
                    val downloadManager =
                        context.applicationContext.getSystemService(Context.DOWNLOAD_SERVICE) as? DownloadManager

                    if (downloadManager != null) {
                        val directory =
                            context.applicationContext.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
                        Timber.d("Files inside download folder")
                        Timber.d("-----------------------------")
                        // Holds every file name in the folder; names matching an audio are removed
                        // in the loop, so what remains are orphans. When the folder is unavailable
                        // it is null, and every audio counts as not downloaded.
                        val filesToRemove = directory?.list()?.toMutableList()
                        filesToRemove?.forEach { Timber.d(it) }
                        Timber.d("-----------------------------")
                        audios.forEach {
                            val fileNameId = "${it.id}.mp3"
                            val file = File(directory, fileNameId)
                            // Example: audio id 42 maps to "42.mp3"; if that name is in the
                            // listing, no request is made.
                            val alreadyDownloaded = filesToRemove?.contains(fileNameId) == true
                            filesToRemove?.remove(fileNameId)
                            Timber.d("File $file is alreadyDownloaded $alreadyDownloaded")
                            if (!alreadyDownloaded) {
                                val request = DownloadManager.Request(Uri.parse(it.mp3))
                                    .setTitle(it.title)
                                    .setDescription(it.programTitle)
                                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE)
                                    .setDestinationUri(Uri.fromFile(file))
                                    .setAllowedOverMetered(!settings.activeWifiOffline)
                                    .setAllowedOverRoaming(true)
                                val downloadId = downloadManager.enqueue(request)
                                Timber.d("Started download $downloadId")
                                // Recorded before listeners hear of the start, so the completion
                                // broadcast can be matched back to the audio.
                                ids.put(downloadId, it.id)
                                events.onDownloadStarted(downloadId, it.id)
                            }
                        }
                        Timber.d("Files to remove $filesToRemove")
                        // Deletes files in the folder that belong to no audio in the current list.
                        filesToRemove?.forEach {
                            val file = File(directory, it)
                            Timber.d("File $it removed ${file.delete()}")
                        }
                        //TODO: handle error for downloads
                    }
                }
                // Reached whether or not the download conditions held, so the next call can sync
                // again.
                running = false
            }
        }
    }

    //Funzione per lanciare il receiver nel proprio context
    fun onCreate(context: Context) {
        // On Android 13 and later the export flag is passed explicitly; RECEIVER_EXPORTED lets the
        // system download service's broadcast reach this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(
                downloaderReceiver,
                IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE),
                Context.RECEIVER_EXPORTED
            )
        } else {
            context.registerReceiver(
                downloaderReceiver,
                IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
            )
        }
    }

    fun onDestroy(context: Context) {
        // unregisterReceiver throws when the receiver is not registered, for example if onCreate
        // was never called or onDestroy runs twice; the error is only printed.
        try {
            context.unregisterReceiver(downloaderReceiver)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    //Funzione per arrivare al file downloadato
    companion object {

        /**
         * Uses the same "<id>.mp3" name and folder as syncDownloader. Returns whether the file
         * exists, together with the File either way.
         */
        fun getDownloadedFile(id: String): Pair<Boolean, File> {
            val directory =
                M2oApp.instance.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)
            val file = File(directory, "$id.mp3")
            return file.exists() to file
        }

        fun getDownloadedFile(audio: MappedAudio) = getDownloadedFile(audio.id)

    }

}
