package it.solmevo.m2o.app.manager

import android.os.Parcel
import com.gartetra.m2o.AppTestRunner
import com.gartetra.m2o.BackendTest
import com.gartetra.m2o.Playback
import com.gartetra.m2o.app.ConfigKey
import com.gartetra.m2o.app.M2oApp
import com.gartetra.m2o.app.getRadioManager
import com.gartetra.m2o.startedManager
import com.gartetra.m2o.waitFor
import com.gartetro.iab.GartetroCMP
import com.google.gson.Gson
import com.google.gson.internal.LinkedTreeMap
import it.solmevo.m2o.app.manager.model.ProgramDetailModel
import it.solmevo.m2o.app.manager.model.ProgramSubType
import it.solmevo.m2o.app.manager.model.ProgramType
import it.solmevo.m2o.network.model.Audio
import it.solmevo.m2o.network.model.Calendar
import it.solmevo.m2o.network.model.Program
import it.solmevo.m2o.network.model.data.DataListResponse
import org.joda.time.DateTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(AppTestRunner::class)
class AppManagerTest : BackendTest() {

    private fun audio(id: Int, hls: String?, mp3: String?) = Audio(
        id = id, title = "Episode $id", content = "", mp3 = mp3, hls = hls, type = Audio.Type.EPISODE,
        duration = "00:30:00", datePublished = "2026-05-01 10:00:00", podCasts = null, featuredImage = null
    )

    @Test
    fun appStartsAndMapsTheBackendHome() {
        assertTrue(RuntimeEnvironment.getApplication() is M2oApp)
        val home = waitFor { startedManager().mappedHomeResponse }
        assertTrue(GartetroCMP.isInitialized())
        // The stand-in's remote configuration replaces the local value for later reads.
        waitFor { M2oApp.getInstance().isConfigurationLoaded.takeIf { it } }
        assertEquals("32", M2oApp.getConfigurationValue(ConfigKey.OnAirStreamingLowBitrateRange))

        // The on-air programme leads the carousel, then the home's programmes and web radios.
        val first = home.carouselList.first()
        assertTrue(first.onAir)
        assertEquals(home.onAirProgram, first.programContainer?.third)
        val types = home.carouselList.map { it.programContainer?.first }
        assertTrue(ProgramType.PROGRAM in types && ProgramType.WEB_RADIO in types)
    }

    @Test
    fun onAirProgrammePlaysTheStreamFromItsStart() {
        val manager = startedManager()
        Playback.radioService()

        val onAir = waitFor { manager.mappedHomeResponse?.onAirProgram }
        manager.selectProgram(Triple(ProgramType.ON_AIR, ProgramSubType.NONE, onAir))

        val url = waitFor { getRadioManager()?.currentPlayableItem?.url }
        assertEquals("http://127.0.0.1:18089/live/onair.m3u8", url.substringBefore("?"))
        val start = DateTime.parse(url.substringAfter("?start=").substringBefore("&"))
        assertEquals(DateTime.parse(onAir.start!!.replace(' ', 'T')).millis, start.millis)
    }

    @Test
    fun onDemandAudiosBecomePlayableItemsInOrder() {
        startedManager()
        val programme = ProgramDetailModel(ProgramType.PROGRAM, Program(7, "Show", description = ""))
        val audios = listOf(
            audio(1, "http://h/1.m3u8", "http://m/1.mp3"),
            audio(2, null, "http://m/2.mp3"),
            audio(3, null, null),
            audio(4, "", "http://m/4.mp3")
        )

        val items = audios.getPlayableItems(programme, "2026-05-01")!!

        // HLS before mp3, an audio with neither is left out; only the first item of several is first.
        assertEquals(listOf("http://h/1.m3u8", "http://m/2.mp3", "http://m/4.mp3"), items.map { it.url })
        assertEquals(listOf(1, 2, 4), items.map { it.id })
        assertEquals(listOf(true, false, false), items.map { it.isFirst })
        assertTrue(items.all { it.itemDate == "2026-05-01" && it.currentContentTitle == "Show" })
    }

    @Test
    fun pagingFindsTheNearestDayWithAudiosWithinTheMonth() {
        val manager = startedManager()
        manager.currentProgram = ProgramDetailModel(
            ProgramType.PROGRAM, Program(7, "Show", description = ""),
            mappedCalendar = mapOf("2026-05-03" to 2, "2026-05-10" to 0, "2026-05-20" to 1)
        )

        // Next goes back in time, skipping days without on-demand audios; prev goes forward.
        assertEquals("2026-05-03", manager.getNextDay(DateTime(2026, 5, 15, 0, 0)))
        assertEquals("2026-05-20", manager.getPrevDay(DateTime(2026, 5, 15, 0, 0)))
        // At either end of the calendar there is no day to go to.
        assertNull(manager.getNextDay(DateTime(2026, 5, 3, 0, 0)))
        assertNull(manager.getPrevDay(DateTime(2026, 5, 20, 0, 0)))

        // The month fallbacks scan a whole month from the day beyond it, its end days included.
        manager.currentProgram = manager.currentProgram!!.copy(mappedCalendar = mapOf("2026-04-30" to 1, "2026-07-31" to 1))
        assertEquals("2026-04-30", manager.getNextDay(DateTime(2026, 5, 1, 0, 0)))
        assertEquals("2026-07-31", manager.getPrevDay(DateTime(2026, 6, 30, 0, 0)))
    }

    @Test
    fun favoritesChosenWhileAProgrammeLoadsStay() {
        val manager = startedManager()
        Playback.radioService()
        val programme = waitFor {
            manager.mappedHomeResponse?.carouselList?.firstNotNullOfOrNull { it.programContainer?.takeIf { p -> p.first == ProgramType.PROGRAM } }
        }

        manager.selectProgram(programme)
        manager.playFavorite()
        // Long enough for the programme's detail to load from the stand-in.
        repeat(300) { ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS); Thread.sleep(10) }
        assertEquals(-1, manager.currentProgram?.programId)
    }

    @Test
    fun anAudioWithItsAnalyticsMapSurvivesAParcel() {
        val audio = audio(1, null, "http://m/1.mp3").copy(ga = Gson().fromJson("{\"video_VideoLivello1\": \"m2o\"}", LinkedTreeMap::class.java))
        val parcel = Parcel.obtain().apply { audio.writeToParcel(this, 0); setDataPosition(0) }
        assertEquals(audio, Audio.CREATOR.createFromParcel(parcel))
    }

    @Test
    fun calendarMapsEachDayToItsOnDemandCount() {
        val calendar = Pair<DataListResponse<Calendar>, Exception?>(
            DataListResponse(
                listOf(
                    Calendar("2026-05-03 09:00:00", 2, 2, 0),
                    Calendar("2026-05-10 18:30:00", 0, 1, 0),
                    Calendar("2026-05-03 21:00:00", 1, 1, 0)
                )
            ), null
        )

        // Keyed by day; a later entry of the same day replaces the earlier one.
        assertEquals(mapOf("2026-05-03" to 1, "2026-05-10" to 0), calendar.getMappedCalendar())
    }
}
