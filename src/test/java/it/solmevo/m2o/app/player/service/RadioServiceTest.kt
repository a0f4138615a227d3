package it.solmevo.m2o.app.player.service

import android.app.Notification
import com.gartetra.m2o.AppTestRunner
import com.gartetra.m2o.BackendTest
import com.google.android.exoplayer2.Player
import com.gartetra.m2o.Playback
import com.gartetra.m2o.waitFor
import com.gartetra.m2o.app.M2oApp
import it.gartetra.auto.AutoMediaBrowser
import it.solmevo.m2o.app.player.RadioManager
import it.solmevo.m2o.app.player.model.PlayableItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(AppTestRunner::class)
class RadioServiceTest : BackendTest() {

    private lateinit var service: RadioService
    private lateinit var radio: RadioManager

    /** Two episodes of the stand-in's first series season playing, as the app plays a programme's audios. */
    @Before
    fun play() {
        Playback.registerDecoders()
        radio = waitFor { M2oApp.getInstance().manager }.radioManager
        service = Playback.radioService()
        radio.changePlayList((1..2).map {
            PlayableItem(url = "http://127.0.0.1:18089/media/audio/3110$it.mp3", currentContentText = "Episode $it", id = 31100 + it)
        })
        playing(true)
    }

    private fun playing(value: Boolean) = waitFor { radio.playerState?.takeIf { it.isPlaying == value } }

    private fun item(id: Int) = waitFor { radio.currentPlayableItem?.takeIf { it.id == id } }

    /** Taps the action of the service's current notification, as a person does. */
    private fun tap(action: String) {
        val notification: Notification = shadowOf(service).lastForegroundNotification
        notification.actions.first { shadowOf(it.actionIntent).savedIntent.action == "com.google.android.exoplayer.$action" }
            .actionIntent.send()
    }

    @Test
    fun runsInTheForegroundAndItsNotificationAndSessionControlThePlayer() {
        assertEquals(1001, shadowOf(service).lastForegroundNotificationId)
        assertEquals("Episode 1", shadowOf(service).lastForegroundNotification.extras.getString(Notification.EXTRA_TEXT))

        tap("pause")
        playing(false)
        tap("play")
        playing(true)
        tap("next")
        item(31102)
        tap("prev")
        item(31101)

        // The media session a car or headset uses.
        val session = Robolectric.buildService(AutoMediaBrowser::class.java).create().get().let { waitFor { it.autoMediaSession } }
        session.onPause()
        playing(false)
        session.onPlay()
        playing(true)
        session.onSkipToNext()
        item(31102)
        session.onSkipToPrevious()
        item(31101)
    }

    @Test
    fun aPlaylistAfterStopServiceStartsAndBindsTheServiceAgainWithItsPlayer() {
        val app = RuntimeEnvironment.getApplication()
        val player = service.radioManagerPlayer
        radio.stopService()
        radio.changePlayList(PlayableItem(url = "http://127.0.0.1:18089/media/audio/31103.mp3", id = 31103))
        // The system's start command reaches the running service again.
        service.onStartCommand(null, 0, 2)

        assertSame(player, service.radioManagerPlayer)
        assertEquals(1, shadowOf(app).boundServiceConnections.size)
        item(31103)
    }

    @Test
    fun closingTheTaskStopsThePlayerAndTheService() {
        // The system ends the process after onTaskRemoved; here that exit is refused so the test goes on.
        System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(perm: java.security.Permission) {}
            override fun checkExit(status: Int) = throw SecurityException("exit $status")
        })
        try {
            service.onTaskRemoved(null)
        } catch (e: SecurityException) {
        } finally {
            System.setSecurityManager(null)
        }
        assertTrue(shadowOf(service).isForegroundStopped)
        assertTrue(shadowOf(service).isStoppedBySelf)
        assertEquals(Player.STATE_IDLE, service.radioManagerPlayer!!.player.getPlayBackState())
    }
}
