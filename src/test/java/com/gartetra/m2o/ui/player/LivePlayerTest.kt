/*
 * Robolectric tests that drive the app's player screen against BackendServer, checking the on-air
 * programme and its songs, seeking through it, a web radio's metadata and covers, sharing, consent
 * and a failed pre-roll ad. The Night clock is handed to BackendServer, and its shift is also
 * applied to Joda time, so the server and the app agree on the shifted time; only skip moves the
 * server's clock alone. Most tests reach a playing player through player(), then poll with waitFor
 * until the views or RadioManager match the JSON the server returns. stop() clears skip and pauses
 * playback after each test.
 */
package com.gartetra.m2o.ui.player

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gartetra.m2o.AppDriver
import com.gartetra.m2o.AppTestRunner
import com.gartetra.m2o.R
import com.gartetra.m2o.app.getManager
import com.gartetra.m2o.app.getRadioManager
import com.gartetra.m2o.stub.BackendServer
import com.gartetra.m2o.ui.activity.MainActivity
import com.gartetra.m2o.ui.fragment.player.PlayerFragment
import com.gartetra.m2o.ui.fragment.player.adapter.BottomSheetPlaylistAdapter
import com.gartetra.m2o.waitFor
import com.gartetro.iab.GartetroCMP
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import it.solmevo.m2o.network.model.items.PlayListItem
import org.joda.time.DateTimeUtils
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import timber.log.Timber
import java.net.URL
import java.net.URLEncoder
import java.time.Duration
import java.time.LocalDateTime
import java.time.Clock
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId

/** The player's live jobs (on air, share and direct message, consent, pre-roll) from the screen MainActivity shows. */
@RunWith(AppTestRunner::class)
class LivePlayerTest {

    /** The stand-in's clock, as the app's (Joda's): from yesterday's 01:30, half-way through the night programme. */
    object Night : Clock() {
        /**
         * Milliseconds from now to yesterday's 01:30 local time, computed once when Night is first
         * used. If it is first used at 15:00 today, that span is 37.5 hours, so shift is
         * -135,000,000 and the clock reads 01:30 yesterday and runs on at real speed.
         */
        val shift = LocalDate.now().minusDays(1).atTime(1, 30).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli() - System.currentTimeMillis()
        /** A jump of the stand-in's clock alone, as a song's end reached sooner. */
        @Volatile var skip = 0L
        override fun getZone(): ZoneId = ZoneId.systemDefault()
        override fun withZone(zone: ZoneId?): Clock = this
        override fun instant(): Instant = Instant.now().plusMillis(shift + skip)
    }

    companion object {
        @BeforeClass @JvmStatic
        fun startBackend() {
            // BackendServer gets Night, so every answer it builds (on air, playlists, metadata) is
            // timed by it.
            BackendServer.start(Night)
            // The app's Joda clock gets the same offset but not skip, so after a skip the server
            // runs ahead of the app.
            DateTimeUtils.setCurrentMillisOffset(Night.shift)
        }

        @AfterClass @JvmStatic
        fun stopBackend() {
            BackendServer.start(Night).stop()
            // Joda goes back to real time, so code run after this class is not shifted.
            DateTimeUtils.setCurrentMillisSystem()
        }
    }

    @After
    fun stop() {
        // A skip left by the web radio test would otherwise move the server's clock in the next
        // test.
        Night.skip = 0
        // Safe call, since the radio manager can be null when no test reached a player.
        getRadioManager()?.pause()
    }

    /**
     * Reads from BackendServer on port 18089 and parses the body; it throws if the body is not a
     * JSON object.
     */
    private fun get(path: String): JsonObject = JsonParser.parseString(URL("http://127.0.0.1:18089$path").readText()).asJsonObject

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /** The song line as the player shows it. */
    private fun song(song: JsonObject) = song["title"].asString + " - " + song["artist"].asString.uppercase()

    /**
     * False whenever the radio manager or its player state is null.
     */
    private fun playing() = getRadioManager()?.playerState?.isPlaying == true

    /** The playlist sheet's songs, opened from its pin. */
    private fun View.playlist(): List<PlayListItem> {
        // Clicking the pin opens the playlist sheet; its adapter and data arrive later.
        findViewById<View>(R.id.textBottomPlaylistPin).performClick()
        // Yields null until the recycler holds a BottomSheetPlaylistAdapter with a non-null
        // dataSet, so waitFor keeps polling until then.
        return waitFor { (findViewById<RecyclerView>(R.id.recyclerBottomPlaylist).adapter as? BottomSheetPlaylistAdapter)?.dataSet }
    }

    /** Starts the app after the tutorial (on air plays by itself), consent given; the player's view once on air plays. */
    private fun player(): Pair<MainActivity, View> = AppDriver.playerPlaying().let { (activity, player) -> activity to player.requireView() }

    @Test
    fun onAirPlaysItsProgrammeWithTheSongsPlayed() {
        val (_, player) = player()
        // Index 0 is the song now playing; the rest are the songs played before it, as the
        // assertions below use them.
        val songs = get("/hub/broadcast_airplay/?get=playlist")["result"].asJsonArray.map { it.asJsonObject }

        assertEquals(get("/api/onair")["data"].asJsonArray[0].asJsonObject["title"].asString, player.text(R.id.textPlayerTitle))
        // The song line updates after the title, so it is polled rather than read once.
        waitFor { player.takeIf { it.text(R.id.textPlayerSong) == song(songs[0]) } }
        // The songs played before it.
        assertEquals(songs.drop(1).map { it["title"].asString }, player.playlist().map { it.title })
        // The same button toggles playback: while playing, a click pauses.
        player.findViewById<View>(R.id.buttonPlayerPlay).performClick()
        waitFor { player.takeIf { !playing() } }
        // Once paused, the button shows the play drawable again.
        assertEquals(R.drawable.button_play, shadowOf(player.findViewById<ImageView>(R.id.buttonPlayerPlay).drawable).createdFromResId)
    }

    @Test
    fun onAirSeeksFromTheProgrammeStartAndBackToLive() {
        val (_, player) = player()
        // The ExoPlayer instance is read directly to check the seek position in milliseconds.
        val exo = getRadioManager()!!.exoPlayerController!!.player
        val songs = get("/hub/broadcast_airplay/?get=playlist")["result"].asJsonArray.map { it.asJsonObject }

        // Prev: the programme's start, where the stream opened (its `start=`), and its first song.
        player.findViewById<View>(R.id.buttonPlayerPrev).performClick()
        // Position 1 to 5,000 ms means playback restarted at the programme's start and has only
        // just begun.
        waitFor { player.takeIf { playing() && exo.currentPosition in 1..5_000 } }
        assertEquals("00:00", player.text(R.id.textCurrentTiming))
        // songs.last() is the oldest entry, which is the song at the programme's start.
        waitFor { player.takeIf { it.text(R.id.textPlayerSong) == song(songs.last()) } }
        // The circle a quarter round the three-hour programme: 45 minutes after its start, and a song of then.
        AppDriver.drag(player.findViewById(R.id.circlePlayerView), 0.25f)
        // Whole minutes of the position: 2,707,520 ms divided by 60,000 gives 45.
        waitFor { player.takeIf { playing() && exo.currentPosition / 60_000 == 45L } }
        // Its 90 degrees are 90 of the dial's 359, as the circle shows the time played: 45:07.5.
        assertTrue(exo.currentPosition - 10_800_000L * 90 / 359 in 0..10_000)
        assertEquals("00:45", player.text(R.id.textCurrentTiming))
        // substring(11) drops the date and the space, leaving HH:mm:ss; the zero-padded strings
        // compare in time order, so the window brackets 00:45:07 with the song then playing.
        val then = songs.filter { it["datePlay"].asString.substring(11) in "00:41:00".."00:46:30" }.map { song(it) }
        waitFor { player.takeIf { it.text(R.id.textPlayerSong) in then } }
        // The circle to its end: live again.
        AppDriver.drag(player.findViewById(R.id.circlePlayerView), 1f)
        // Back to live means the current programme is on air and the position is under a minute
        // behind the stream's end.
        waitFor { player.takeIf { playing() && getManager()?.currentProgram?.isOnAir == true && exo.duration - exo.currentPosition < 60_000 } }
    }

    @Test
    fun aWebRadioPlaysItsStreamWithItsSongsAndCovers() {
        val (activity, player) = player()
        // Web radio 201 as BackendServer lists it.
        val radio = get("/api/webradios/201")["data"].asJsonArray[0].asJsonObject
        // Swipes the player's carousel until it shows that radio's title.
        AppDriver.swipeTo(AppDriver.waitForScreen<PlayerFragment>(activity), radio["title"].asString)
        player.findViewById<View>(R.id.buttonPlayerPlay).performClick()
        // Playing is not enough: the playing item's URL must be that radio's HLS stream.
        waitFor { player.takeIf { playing() && getRadioManager()?.currentPlayableItem?.url == radio["streamingUrlHLS"].asString } }

        // Only the path of metadataUrl is requested, so the same document comes from the local
        // server on port 18089.
        val metadata = get(URL(radio["metadataUrl"].asString).path)["json"].asJsonObject
        waitFor { player.takeIf { it.text(R.id.textPlayerSong) == song(metadata["now"].asJsonObject) } }
        assertEquals(metadata["playlist"].asJsonArray.map { it.asJsonObject["title"].asString }, player.playlist().map { it.title })
        // Every song has its cover: a song the radio gives none gets the iTunes one.
        val songs = metadata["playlist"].asJsonArray + metadata["next"].asJsonArray + metadata["now"]
        // Maps each title to its cover: coverUrl when present and not JSON null, else
        // artworkUrl100 of the first /search result for "artist title".
        val covers = songs.map { it.asJsonObject }.associate { song ->
            song["title"].asString to (song["coverUrl"]?.takeIf { !it.isJsonNull }?.asString
                ?: get("/search?term=" + URLEncoder.encode(song["artist"].asString + " " + song["title"].asString, "UTF-8"))["results"].asJsonArray[0].asJsonObject["artworkUrl100"].asString)
        }
        // The metadata as the app parsed it, compared below with the same title-to-cover mapping.
        val shown = getManager()!!.currentProgram!!.webRadioMetaData!!.playlist!!
        assertEquals(covers, (shown.playlist + shown.next + shown.now).associate { it.title to it.coverUrl })

        // The song ends: the next one shows.
        val next = metadata["next"].asJsonArray[0].asJsonObject
        // Moves only the server's clock to 1 s past the next song's datePlay. If that is 01:32:10
        // and Night reads 01:31:40, skip is 31,000.
        Night.skip = Duration.between(LocalDateTime.now(Night), LocalDateTime.parse(next["datePlay"].asString.replace(' ', 'T'))).toMillis() + 1000
        waitFor { player.takeIf { it.text(R.id.textPlayerSong) == song(next) } }
    }

    @Test
    fun sharesTheProgrammeAndOpensTheDirectMessage() {
        val (activity, player) = player()
        player.findViewById<View>(R.id.buttonPlayerShare).performClick()
        // The share button starts a chooser; the share intent itself is wrapped in EXTRA_INTENT.
        val chooser = waitFor { shadowOf(activity).nextStartedActivity?.takeIf { it.action == Intent.ACTION_CHOOSER } }
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(player.text(R.id.textPlayerTitle), share.getStringExtra(Intent.EXTRA_TEXT))

        player.findViewById<View>(R.id.buttonPlayerAdd).performClick()
        // The direct message opens as an ACTION_VIEW intent whose URI host is api.whatsapp.com.
        assertEquals("api.whatsapp.com", waitFor { shadowOf(activity).nextStartedActivity?.takeIf { it.action == Intent.ACTION_VIEW } }.data?.host)
        // No app takes it: the snackbar says so.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        player.findViewById<View>(R.id.buttonPlayerAdd).performClick()
        val found = ArrayList<View>()
        // findViewsWithText fills the list in place; waitFor repeats until the snackbar's text is
        // found.
        waitFor { found.takeIf { activity.window.decorView.findViewsWithText(it, activity.getString(R.string.error_direct_message), View.FIND_VIEWS_WITH_TEXT); it.isNotEmpty() } }
    }

    @Test
    fun consentIsAskedUntilAnswered() {
        // Marks the tutorial as seen, so the launch goes straight to the player and the consent
        // dialog.
        AppDriver.tutorialSeen()
        val activity = AppDriver.launch()
        AppDriver.waitForScreen<PlayerFragment>(activity)
        // The negative button refuses consent.
        AppDriver.dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // The answer is saved asynchronously, so the test waits for it to be recorded before
        // reading it.
        waitFor { GartetroCMP.isPreferenceExpressed().takeIf { it } }
        assertFalse(GartetroCMP.isConsentGiven())
        // The next start keeps the answer and asks nothing.
        activity.finish()
        // A second start, not a first one, must show no consent dialog.
        AppDriver.waitForScreen<PlayerFragment>(AppDriver.launch(firstStart = false))
        assertTrue(ShadowDialog.getShownDialogs().none { it.isShowing })
    }

    @Test
    fun aFailedPreRollAdLetsTheContentGoOn() {
        val errors = ArrayList<String>()
        // Planted before the player starts, so the ad errors logged during start-up are collected;
        // other messages are ignored.
        Timber.plant(object : Timber.Tree() {
            override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {
                if (message.startsWith("Error No ad for")) errors.add(message)
            }
        })
        val (_, player) = player()
        // The audio unit failed, then its fallback, the video unit; then the on-air content played.
        assertTrue(errors[0].contains("sz=640x480") && errors[1].contains("sz=640x360"))
        // Null ads player state means no ad playback is under way.
        assertNull(getRadioManager()!!.exoPlayerController!!.adsPlayerState)
        assertEquals(getManager()!!.currentProgram!!.program.title, player.text(R.id.textPlayerTitle))
        Timber.uprootAll()
    }
}
