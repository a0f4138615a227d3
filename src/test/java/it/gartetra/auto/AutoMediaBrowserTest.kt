/*
 * Robolectric tests of the car media browser service and its AutoTree ids. PublishedSession
 * replaces the MediaSession shadow and keeps every metadata set on the session. connect() binds a
 * real service instance to a MediaBrowserCompat client, and children() subscribes to one level and
 * waits for it. The tree is built from the manager's home carousels, so tests first wait for
 * mappedHomeResponse.
 */
package it.gartetra.auto

import android.content.ComponentName
import android.content.Intent
import android.media.MediaMetadata
import android.media.session.MediaSession
import android.support.v4.media.MediaBrowserCompat
import androidx.media.MediaBrowserServiceCompat
import com.gartetra.m2o.AppTestRunner
import com.gartetra.m2o.BackendTest
import com.gartetra.m2o.Playback
import com.gartetra.m2o.waitFor
import com.gartetra.m2o.app.M2oApp
import it.solmevo.m2o.app.manager.model.ProgramSubType
import it.solmevo.m2o.app.manager.model.ProgramType
import it.solmevo.m2o.network.model.Program
import it.solmevo.m2o.ui.home.CarouselListAdapter.CarouselModel
import it.solmevo.m2o.ui.home.CarouselProgramsAdapter.ProgramModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowMediaSession

/** The system's media session service as a car's display reads it: keeps what a session publishes. */
@Implements(MediaSession::class)
class PublishedSession : ShadowMediaSession() {
    /**
     * Every non-null metadata in the order it was set.
     */
    val published = mutableListOf<MediaMetadata>()

    @Implementation
    protected fun setMetadata(metadata: MediaMetadata?) {
        metadata?.let { published += it }
    }
}

/**
 * PublishedSession is registered for MediaSession, so each test's sessions record what they
 * publish.
 */
@RunWith(AppTestRunner::class)
@Config(shadows = [PublishedSession::class])
class AutoMediaBrowserTest : BackendTest() {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = Playback.registerDecoders()

    /** The car's side: binds the browser service and connects to it as a media browser client. */
    private fun connect(): Pair<AutoMediaBrowser, MediaBrowserCompat> {
        val component = ComponentName(app, AutoMediaBrowser::class.java)
        // Built through Robolectric's service lifecycle, so onCreate has run.
        val service = Robolectric.buildService(AutoMediaBrowser::class.java).create().get()
        val intent = Intent(MediaBrowserServiceCompat.SERVICE_INTERFACE).setComponent(component)
        // bindService for this intent returns the service's own binder, so the client below
        // reaches this instance.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, component, service.onBind(intent))
        var connected = false
        val browser = MediaBrowserCompat(app, component, object : MediaBrowserCompat.ConnectionCallback() {
            override fun onConnected() { connected = true }
        }, null)
        // connect() is asynchronous; onConnected flips the flag polled next.
        browser.connect()
        waitFor { connected.takeIf { it } }
        return service to browser
    }

    private fun MediaBrowserCompat.children(parentId: String): List<MediaBrowserCompat.MediaItem> {
        var children: List<MediaBrowserCompat.MediaItem>? = null
        subscribe(parentId, object : MediaBrowserCompat.SubscriptionCallback() {
            override fun onChildrenLoaded(parentId: String, items: List<MediaBrowserCompat.MediaItem>) { children = items }
        })
        // An empty list is non-null, so an empty level returns at once.
        return waitFor { children }
    }

    /**
     * Polls until the app has a manager whose home response is mapped.
     */
    private fun manager() = waitFor { M2oApp.getInstance().manager?.takeIf { it.mappedHomeResponse != null } }

    @Test
    fun carBrowsesTheHomeAndPlaysFromAMediaId() {
        val manager = manager()
        Playback.radioService()
        val (service, browser) = connect()
        // The root's extras advertise search support.
        assertTrue(browser.extras!!.getBoolean("android.media.browse.SEARCH_SUPPORTED"))

        // First level: one entry per home carousel, its index as id; rows with programmes are browsable.
        val carousels = manager.mappedHomeResponse!!.carouselList
        val root = browser.children(browser.root)
        // Root ids are "0" to "n-1", one per carousel.
        assertEquals(carousels.indices.map { "$it" }, root.map { it.mediaId })
        assertEquals("On Air", root[0].description.title)
        assertTrue(root[0].isPlayable)
        // -1 when no row has that title, which makes the next line throw.
        val webRadios = root.indexOfFirst { it.description.title == "Webradio" }
        assertTrue(root[webRadios].isBrowsable)

        // Second level: "<row>_<index>", one per programme of the row.
        val radios = browser.children("$webRadios")
        // Two web radios, ids row index, underscore, position.
        assertEquals(listOf("${webRadios}_0", "${webRadios}_1"), radios.map { it.mediaId })
        assertEquals("Onda Dance", radios[0].description.title)

        // Playing a media id selects its programme; the session shows it, then what plays.
        service.autoMediaSession!!.onPlayFromMediaId("${webRadios}_0", null)
        // Waits until the selected programme is the web radio.
        val program = waitFor { manager.currentProgram?.takeIf { it.type == ProgramType.WEB_RADIO } }
        assertEquals(201, program.programId)
        // Reaches through the compat wrappers to the framework MediaSession and extracts its
        // PublishedSession shadow.
        val published = Shadow.extract<PublishedSession>(service.autoMediaSession!!.mediaSession.mediaSession).published
        assertEquals("Onda Dance", published.first().getString(MediaMetadata.METADATA_KEY_DISPLAY_TITLE))
        waitFor { manager.radioManager.playerState?.takeIf { it.isPlaying } }
        // A later metadata carries the title once playback runs.
        waitFor { published.find { it.getString(MediaMetadata.METADATA_KEY_TITLE) == "Onda Dance" } }
    }

    @Test
    fun searchPlaysTheProgrammeOfThatTitleElseTheOnAirOne() {
        val manager = manager()
        Playback.radioService()
        // autoMediaSession may be null right after create, so it is polled.
        val session = Robolectric.buildService(AutoMediaBrowser::class.java).create().get().let { waitFor { it.autoMediaSession } }

        // "onda relax" selects web radio 202.
        session.onPlayFromSearch("onda relax", null)
        assertEquals(202, waitFor { manager.currentProgram?.takeIf { it.type == ProgramType.WEB_RADIO } }.programId)
        // A query no title matches falls back to the on-air programme.
        session.onPlayFromSearch("nessun titolo", null)
        waitFor { manager.currentProgram?.takeIf { it.type == ProgramType.ON_AIR } }
    }

    @Test
    fun treeIdsAreTheRowIndexThenRowAndProgrammeIndex() {
        // One programme reused by both rows.
        val show = Program(5, "Show", description = "")
        val rows = listOf(
            CarouselModel(null, programContainer = Triple(ProgramType.PROGRAM, ProgramSubType.FEATURED, show)),
            CarouselModel(null, programs = listOf(ProgramModel(5, "http://i/5.png", Triple(ProgramType.PROGRAM, ProgramSubType.SERIES, show))),
                programContainer = Triple(ProgramType.PROGRAM, ProgramSubType.OTHERS, show))
        )

        // A row without programmes plays under its programme's title; a row with some is browsed.
        val first = AutoTree.getFirstLevel(app, rows)
        // Top-level ids are row indices.
        assertEquals(listOf("0", "1"), first.map { it.mediaId })
        // Row 0 shows its container's programme title; the browsable row 1 shows "Tutti".
        assertEquals(listOf("Show", "Tutti"), first.map { it.description.title })
        assertEquals(listOf(true, false), first.map { it.isPlayable })
        assertEquals(listOf("1_0"), AutoTree.getSecondLevel(app, rows, "1").map { it.mediaId })
        // Before the home loads there are no rows; a programme's id has no children.
        assertTrue(AutoTree.getFirstLevel(app, null).isEmpty())
        // A row_index id has no second level beneath it.
        assertTrue(AutoTree.getSecondLevel(app, rows, "1_0").isEmpty())
    }
}
