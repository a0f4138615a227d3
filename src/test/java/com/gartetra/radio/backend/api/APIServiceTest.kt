/*
 * Tests the APIService that startedManager() builds, plus raw stream and podcast URLs, all against
 * BackendServer driven by TestClock. Each test sets TestClock.now, mostly through service(),
 * before its first call, because the server derives the live programme and the on-air playlist
 * from that clock. TestClock is an object shared by every test and is not reset between them. The
 * server starts once for the class and stops after it.
 */
package com.gartetra.radio.backend.api

import android.net.Uri
import com.gartetra.m2o.AppTestRunner
import com.gartetra.m2o.app.ConfigKey
import com.gartetra.m2o.app.M2oApp
import com.gartetra.m2o.startedManager
import com.gartetra.m2o.stub.BackendServer
import com.google.android.exoplayer2.source.hls.playlist.HlsMediaPlaylist
import com.google.android.exoplayer2.source.hls.playlist.HlsPlaylistParser
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import org.joda.time.DateTime
import org.joda.time.DateTimeZone
import org.joda.time.format.ISODateTimeFormat
import org.junit.AfterClass
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import java.time.Clock
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId

/** The app's API client, as AppManager builds it, and the stream URLs it plays, against the backend stand-in. */
@RunWith(AppTestRunner::class)
class APIServiceTest {

    /** The stand-in's clock, set by each test. */
    object TestClock : Clock() {
        /**
         * Starts at DAY; service() and some tests overwrite it.
         */
        var now: LocalDateTime = DAY
        override fun getZone(): ZoneId = ZoneId.systemDefault()
        override fun withZone(zone: ZoneId?): Clock = this
        /**
         * now is read in the system zone that getZone() returns.
         */
        override fun instant(): Instant = now.atZone(zone).toInstant()
    }

    companion object {
        /** A programme of the data file with episodes on weekday mornings, each with podcasts. */
        private const val PROGRAMME = 101
        private val DAY = LocalDateTime.of(2026, 5, 20, 12, 0) // a Wednesday
        /**
         * Null until start, so stopBackend does nothing if the start never ran.
         */
        private var backend: BackendServer? = null

        @BeforeClass @JvmStatic
        fun startBackend() { backend = BackendServer.start(TestClock) }

        @AfterClass @JvmStatic
        fun stopBackend() { backend?.stop() }
    }

    /**
     * Plain OkHttp for URLs that the app's service does not wrap.
     */
    private val http = OkHttpClient()

    /** The app's service, on the stand-in's clock set to now. */
    private fun service(now: LocalDateTime): APIService {
        // The clock is set before the manager is started and its service is returned.
        TestClock.now = now
        return startedManager().service
    }

    /**
     * A Range header is added only when range is given; the caller owns the Response and closes
     * it.
     */
    private fun get(url: String, range: String? = null) =
        http.newCall(Request.Builder().url(url).apply { range?.let { header("Range", it) } }.build()).execute()

    @Test
    fun liveProgrammeFollowsTheClock() = runBlocking {
        val service = service(LocalDateTime.of(2026, 5, 6, 7, 30))
        // single() throws unless exactly one live programme is returned.
        val morning = service.fetchLive().body()!!.data.single()
        // The same service is used again; only the server's clock moves.
        TestClock.now = LocalDateTime.of(2026, 5, 6, 19, 0)
        val evening = service.fetchLive().body()!!.data.single()

        assertNotEquals(morning.id, evening.id)
        // 07:30 falls in the 06:00 to 10:00 programme, 19:00 in the 18:00 to 21:00 one.
        assertEquals(listOf("2026-05-06 06:00:00", "2026-05-06 10:00:00"), listOf(morning.start, morning.end))
        assertEquals(listOf("2026-05-06 18:00:00", "2026-05-06 21:00:00"), listOf(evening.start, evening.end))
    }

    @Test
    fun calendarCountsEachDaysEpisodesAndPodcasts() = runBlocking {
        val service = service(DAY)
        // Month and year go as zero-padded strings.
        val calendar = service.fetchProgramMonthCalendar(PROGRAMME, "05", "2026").body()!!.entries
        val days = service.fetchProgramAudios(PROGRAMME, "DESC").body()!!.audios
            .filter { it.datePublished.startsWith("2026-05-") }.groupBy { it.datePublished.take(10) }

        // Needs more than one day, so the match below covers several entries.
        assertTrue(calendar.size > 1)
        assertEquals(
            days.mapValues { (_, audios) ->
                val podcasts = audios.sumOf { it.podCasts?.data.orEmpty().size }
                // A day with two episodes holding 1 and 3 podcasts gives [6, 2, 4].
                listOf(audios.size + podcasts, audios.size, podcasts)
            },
            calendar.associate { it.datePublished.take(10) to listOf(it.countOnDemand, it.countEpisode, it.countPodCast) }
        )
    }

    @Test
    fun intervalHoldsOnlyTheEpisodesPublishedInIt() = runBlocking {
        val service = service(DAY)
        val all = service.fetchProgramAudios(PROGRAMME, "DESC").body()!!.audios
        val inside = service.fetchProgramAudiosByInterval(PROGRAMME, "2026-05-14", "2026-05-18").body()!!.audios

        // From midnight of the first day to midnight of the last, as the app asks for a day and the next.
        val expected = all.filter { it.datePublished >= "2026-05-14" && it.datePublished < "2026-05-18" }
        // Requires an episode on the 18th, so the exclusive end bound is really tested:
        // "2026-05-18 …" sorts at or after "2026-05-18" and is left out.
        assertTrue(expected.isNotEmpty() && all.any { it.datePublished.startsWith("2026-05-18") })
        // Sorted ids make the comparison independent of the answer's order.
        assertEquals(expected.map { it.id }.sorted(), inside.map { it.id }.sorted())
    }

    @Test
    fun onAirPlaylistStartsAtStartAndGrowsWithTheClock() {
        service(LocalDateTime.of(2026, 5, 6, 7, 30))
        // One hour before the clock, expressed in the Europe/Rome zone.
        val start = DateTime(TestClock.instant().minusSeconds(3600).toEpochMilli(), DateTimeZone.forID("Europe/Rome"))
        // As the app asks: ISO time without millis, the offset's '+' left unencoded.
        val url = "${M2oApp.getConfigurationValue(ConfigKey.OnAirUrl)}?start=${ISODateTimeFormat.dateTimeNoMillis().print(start)}"
        // Each call fetches and parses the playlist anew.
        fun playlist() = get(url).body!!.byteStream().use { HlsPlaylistParser().parse(Uri.parse(url), it) as HlsMediaPlaylist }

        val first = playlist()
        TestClock.now = TestClock.now.plusMinutes(1)
        val later = playlist()

        // startTimeUs is start in microseconds; durationUs 3,600,000,000 is the hour from start to
        // the clock, 3,660,000,000 a minute later.
        assertEquals(listOf(start.millis * 1000, 3_600_000_000L), listOf(first.startTimeUs, first.durationUs))
        assertEquals(listOf(start.millis * 1000, 3_660_000_000L), listOf(later.startTimeUs, later.durationUs))
        // Segments already listed stay in place; new ones only append.
        assertEquals(first.segments.map { it.url }, later.segments.take(first.segments.size).map { it.url })
        // An EVENT playlist with no end tag can still grow.
        assertEquals(HlsMediaPlaylist.PLAYLIST_TYPE_EVENT, later.playlistType)
        assertFalse(later.hasEndTag)
    }

    @Test
    fun podcastFileAnswersTheAskedBytes() = runBlocking {
        val audio = service(DAY).fetchProgramAudios(PROGRAMME, "DESC").body()!!.audios.first()
        val mp3 = audio.podCasts!!.data!!.first().mp3!!
        val whole = get(mp3).use { it.body!!.bytes() }

        // A closed range of 1,000 bytes and an open one to the last byte; the file must be over
        // 5,000 bytes.
        for ((range, from, to) in listOf(Triple("bytes=1000-1999", 1000, 1999), Triple("bytes=5000-", 5000, whole.size - 1))) {
            get(mp3, range).use {
                // 206 is Partial Content.
                assertEquals(206, it.code)
                assertEquals("bytes $from-$to/${whole.size}", it.header("Content-Range"))
                // copyOfRange's end is exclusive, hence to + 1.
                assertArrayEquals(whole.copyOfRange(from, to + 1), it.body!!.bytes())
            }
        }
    }

    @Test
    fun unknownIdsAreNotFound() = runBlocking {
        val service = service(DAY)
        val answers = listOf(
            service.fetchWebRadio(999), service.fetchProgramAudios(999, "DESC"),
            service.fetchProgramMonthCalendar(999, "05", "2026")
        )

        // Retrofit gives a null body for non-2xx answers, checked next.
        assertEquals(listOf(404, 404, 404), answers.map { it.code() })
        answers.forEach { assertNull(it.body()) }
    }
}
