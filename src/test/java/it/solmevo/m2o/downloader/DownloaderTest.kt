package it.solmevo.m2o.downloader

import android.app.DownloadManager
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Environment
import com.gartetra.m2o.AppTestRunner
import com.gartetra.m2o.waitFor
import it.solmevo.m2o.app.manager.model.ProgramDetailModel
import it.solmevo.m2o.app.manager.model.ProgramType
import it.solmevo.m2o.core.settings.SettingsManager
import it.solmevo.m2o.downloader.model.AudioStatus
import it.solmevo.m2o.downloader.model.MappedAudio
import it.solmevo.m2o.network.model.Audio
import it.solmevo.m2o.network.model.Program
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.io.File

@RunWith(AppTestRunner::class)
class DownloaderTest {

    private val app = RuntimeEnvironment.getApplication()
    private val folder = app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)!!
    private val downloads = shadowOf(app.getSystemService(DownloadManager::class.java))

    private fun audio(id: Int) = MappedAudio(
        "$id", 0, 0, "Episode $id", "http://127.0.0.1:18089/media/audio/$id.mp3", "00:04:00", "301", "Storie di Vinile", null, null
    )

    private fun settings(download: Boolean, wifiOffline: Boolean) = SettingsManager().run {
        save(app, load(app).copy(download = download, activeWifiOffline = wifiOffline))
    }

    /** The device's network: its active one becomes Wi-Fi or mobile. */
    private fun network(transport: Int) {
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        val capabilities = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(transport) }
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, capabilities)
    }

    private fun saved(vararg files: String) = files.map { File(folder, it).apply { writeText("mp3") } }

    @Test
    fun wifiConnectingDownloadsTheSavedAudiosAndRemovesOrphanFiles() {
        settings(download = true, wifiOffline = true)
        network(NetworkCapabilities.TRANSPORT_CELLULAR)
        val (kept, orphan) = saved("31101.mp3", "999.mp3")
        OfflineAudiosManager.get().audios = mutableListOf(audio(31101), audio(31102))
        Thread.sleep(300)

        // The app's network watch sees Wi-Fi and syncs: the missing audio is fetched, the orphan goes.
        network(NetworkCapabilities.TRANSPORT_WIFI)
        waitFor { (!orphan.exists()).takeIf { it } }
        assertTrue(kept.exists())
        assertEquals(1, downloads.requestCount)
        val request = shadowOf(downloads.getRequest(0))
        assertEquals("http://127.0.0.1:18089/media/audio/31102.mp3", request.uri.toString())
        assertEquals(File(folder, "31102.mp3").path, request.destination.path)
        assertFalse(request.allowedOverMetered)

        // DownloadManager's completion marks the audio downloaded.
        app.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L))
        waitFor { OfflineAudiosManager.get().getAudioStatus("31102").takeIf { it == AudioStatus.DOWNLOADED } }
    }

    @Test
    fun withoutTheWifiOnlySettingAudiosAreDownloadedOnMobileData() {
        settings(download = true, wifiOffline = false)
        network(NetworkCapabilities.TRANSPORT_CELLULAR)
        OfflineAudiosManager.get().audios = mutableListOf(audio(31102))

        waitFor { downloads.requestCount.takeIf { it == 1 } }
        assertTrue(shadowOf(downloads.getRequest(0)).allowedOverMetered)
    }

    @Test
    fun nothingIsDownloadedOrRemovedWithoutTheDownloadSettingOrWithoutWifiWhenWifiOnly() {
        val orphan = saved("999.mp3").single()
        OfflineAudiosManager.get().audios = mutableListOf(audio(31102))
        for ((download, wifiOffline, transport) in listOf(
            Triple(false, true, NetworkCapabilities.TRANSPORT_WIFI),
            Triple(true, true, NetworkCapabilities.TRANSPORT_CELLULAR)
        )) {
            settings(download, wifiOffline)
            network(transport)
            OfflineAudiosManager.get().startSyncDownloader()
            Thread.sleep(300)
            assertEquals(0, downloads.requestCount)
            assertTrue(orphan.exists())
        }
    }

    @Test
    fun addingAnAudioAnswersTheCallerWhetherItWasStored() {
        OfflineAudiosManager.get().audios = mutableListOf(audio(31101))
        val results = mutableListOf<Boolean>()
        OfflineAudiosManager.get().addAudioInParse(audio(31102)) { results += it }
        OfflineAudiosManager.get().addAudioInParse(audio(31101)) { results += it }
        assertEquals(listOf(true, false), results)
        assertEquals(listOf("31102", "31101"), OfflineAudiosManager.get().audios?.map { it.id })
    }

    @Test
    fun aSavedEpisodeIsFetchedFromItsMp3RatherThanItsHlsPlaylist() {
        val programme = ProgramDetailModel(ProgramType.PROGRAM, Program(7, "Show", description = ""))
        val episode = Audio(
            id = 1, title = "Episode 1", content = "", mp3 = "http://m/1.mp3", hls = "http://h/1.m3u8", type = Audio.Type.EPISODE,
            duration = "00:30:00", datePublished = "2026-05-01 10:00:00", podCasts = null, featuredImage = null
        )
        assertEquals("http://m/1.mp3", mapAudioFromProgram(programme, episode).mp3)
    }
}
