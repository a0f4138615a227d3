package com.gartetra.m2o.ui

import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.gartetra.m2o.AppDriver
import com.gartetra.m2o.AppTestRunner
import com.gartetra.m2o.R
import com.gartetra.m2o.app.getRadioManager
import com.gartetra.m2o.stub.BackendServer
import com.gartetra.m2o.ui.fragment.player.BottomPlaylistDayDecorator
import com.gartetra.m2o.ui.fragment.player.PlayerFragment
import com.gartetra.m2o.ui.widget.CirclePlayerView
import com.gartetra.m2o.waitFor
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.MaterialCalendarView
import it.solmevo.m2o.app.manager.model.ProgramDetailModel
import it.solmevo.m2o.app.manager.model.ProgramType
import it.solmevo.m2o.network.model.Program
import org.joda.time.DateTimeUtils
import org.junit.After
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import java.time.Clock
import java.time.Duration
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter

@RunWith(AppTestRunner::class)
class OnDemandTest {

    /**
     * This class runs its own server, not BackendTest's, because the server and Joda both run on a
     * clock shifted to noon today.
     */
    companion object {
        private var backend: BackendServer? = null

        /** The stand-in's clock, as the app's (Joda's), from noon today: the day's morning episodes are out. */
        private val today: LocalDate = LocalDate.now()
        /**
         * Milliseconds from now to noon today. At 09:30 it is +9,000,000 (2.5 h); after noon it is
         * negative. It is taken once, when the class loads.
         */
        private val shift = today.atTime(12, 0).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli() - System.currentTimeMillis()

        @BeforeClass @JvmStatic
        fun startBackend() {
            // The server's clock and Joda's get the same shift, so both agree on which episodes
            // are out.
            backend = BackendServer.start(Clock.offset(Clock.systemDefaultZone(), Duration.ofMillis(shift)))
            DateTimeUtils.setCurrentMillisOffset(shift)
        }

        @AfterClass @JvmStatic
        fun stopBackend() {
            backend?.stop()
            // Joda goes back to the system clock so later test classes run unshifted.
            DateTimeUtils.setCurrentMillisSystem()
        }

        /** The days before today on which "Risveglio in Consolle" went out (the stand-in's data). */
        private val risveglioDays = listOf(0, 1, 2, 3, 6, 7, 9, 14, 21, 30, 37, 44).map { today.minusDays(it.toLong()) }

        /**
         * Day and month as the episode titles write them, e.g. "05/03" for 5 March.
         */
        private fun dm(day: LocalDate) = day.format(DateTimeFormatter.ofPattern("dd/MM"))
    }

    /**
     * Set by openProgramme; view fails until a test has called it.
     */
    private lateinit var player: PlayerFragment
    private val view get() = player.requireView()

    /**
     * Starts after the tutorial (on air plays, consent given) and swipes to the station of [title], then along its
     * vertical pager to it, and taps play.
     */
    private fun openProgramme(title: String) {
        player = AppDriver.playerPlaying().second
        AppDriver.swipeTo(player, title)
        view.findViewById<View>(R.id.buttonPlayerPlay).performClick()
    }

    @After
    fun stop() {
        // getRadioManager() is null if nothing was started; then nothing is paused.
        getRadioManager()?.pause()
    }

    private fun text(id: Int) = view.findViewById<TextView>(id).text.toString()

    /** Waits until the player's song line shows [song] with the play button showing pause. */
    private fun playing(song: String) {
        waitFor { text(R.id.textPlayerSong).takeIf { it == song } }
        // The pause icon is recognised by the resource it was created from.
        waitFor { shadowOf(view.findViewById<ImageView>(R.id.buttonPlayerPlay).drawable).createdFromResId.takeIf { it == R.drawable.button_pause } }
    }

    private fun risveglio() = openProgramme("Risveglio in Consolle")

    /**
     * E.g. pillola(2) on 5 March gives "Risveglio in Consolle - pillola 2 del 05/03".
     */
    private fun pillola(n: Int, day: LocalDate = today) = "Risveglio in Consolle - pillola $n del ${dm(day)}"

    private fun puntata(day: LocalDate) = "Risveglio in Consolle - puntata del ${dm(day)}"

    /** The views of [group] and its descendants that are of [type]. */
    private fun <T : View> views(group: View, type: Class<T>): List<T> =
        (if (type.isInstance(group)) listOf(type.cast(group)!!) else emptyList()) +
            ((group as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it), type) } } ?: emptyList())

    /** The episodes sheet opened from the programme's episode line. */
    private fun openEpisodes(): MaterialCalendarView {
        // The sheet's calendar is a view inside the player's own layout.
        view.findViewById<View>(R.id.textPlayerEpisode).performClick()
        return view.findViewById(R.id.calendarEpisodes)
    }

    /** The page of the calendar's current month (its place is kept in its layout params). */
    private fun month(calendar: MaterialCalendarView): View {
        // The pager's children are not kept in page order. Each page's private
        // LayoutParams.position tells which one is currentItem.
        val pager = calendar.findViewById<ViewPager>(R.id.mcv_pager)
        val place = ViewPager.LayoutParams::class.java.getDeclaredField("position").apply { isAccessible = true }
        return (0 until pager.childCount).map { pager.getChildAt(it) }.first { place.getInt(it.layoutParams) == pager.currentItem }
    }

    /** The days shown marked (in the marked-day colour) on the calendar's current month. */
    private fun markedDays(calendar: MaterialCalendarView): Set<Int> {
        // Only visible cells count, and only with a span in this colour. Invisible cells are
        // skipped.
        val colour = ContextCompat.getColor(calendar.context, R.color.colorTextCalendarSelected)
        val month = month(calendar)
        return views(month, TextView::class.java)
            .filter { day -> day.visibility == View.VISIBLE && (day.text as? Spanned)?.getSpans(0, day.text.length, ForegroundColorSpan::class.java)?.any { it.foregroundColor == colour } == true }
            .map { it.text.toString().toInt() }.toSet()
    }

    /** The day [n] of the calendar's current month. */
    private fun dayView(calendar: MaterialCalendarView, n: Int): View {
        val month = month(calendar)
        // Cells are matched by the number's text among visible cells only, so an invisible cell
        // with the same number is never picked.
        return views(month, TextView::class.java).first { it.visibility == View.VISIBLE && it.text.toString() == "$n" }
    }

    /** The titles the episodes list shows. */
    private fun listed(): List<String> {
        val list = view.findViewById<RecyclerView>(R.id.recyclerBottomEpisodes)
        // Only rows laid out are read; rows scrolled out of view are not listed.
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.textItemPlaylistTitle).text.toString() }
    }

    @Test
    fun choosingAProgrammeInTheVerticalPagerPlaysIt() {
        // The series' station holds two: the second plays its first season's episodes from the oldest.
        openProgramme("Voci della Consolle")
        playing("Aurora")
    }

    /** Also the rules at the list's ends: prev is off at the newest audio; the day's last goes on to the day before. */
    @Test
    fun nextAndPrevStepThroughTheDaysAudiosAndStopAtItsEnds() {
        risveglio()
        playing(pillola(1))
        val prev = view.findViewById<ImageView>(R.id.buttonPlayerPrev)
        val next = view.findViewById<ImageView>(R.id.buttonPlayerNext)
        // At the newest audio, prev shows its off icon, and tapping it keeps the same audio
        // playing.
        waitFor { shadowOf(prev.drawable).createdFromResId.takeIf { it == R.drawable.button_rewind_off } }
        prev.performClick()
        playing(pillola(1))
        next.performClick()
        playing(pillola(2))
        // At the day's last audio the day before's are added after it (in the player's list: next's icon may lag).
        waitFor { getRadioManager()?.exoPlayerController?.player?.hasNextMediaItem()?.takeIf { it } }
        next.performClick()
        // Yesterday's first audio follows today's last: days run newest first, each day's audios
        // in order.
        playing(pillola(1, today.minusDays(1)))
        prev.performClick()
        // Prev from the day before returns to today's last audio.
        playing(pillola(2))
    }

    @Test
    fun seekingToTheEndGoesOnToTheNextAudio() {
        risveglio()
        playing(pillola(1))
        // The circle's turn spans the audio once its length is known, from the player's first time tick for it (till
        // then a drag stops at on air's share of its programme).
        waitFor { getRadioManager()?.exoPlayerController?.player?.duration?.takeIf { it > 0 } }
        val circle = view.findViewById<CirclePlayerView>(R.id.circlePlayerView)
        // 359 degrees is the full turn, reached once the audio's length is set.
        waitFor { circle.maxAngle.takeIf { it == 359f } }
        AppDriver.drag(circle, 0.97f)
        // 87 of the 90 seconds, shown as hours and minutes.
        assertEquals("00:01", text(R.id.textCurrentTiming))
        // Seeking this near the end lets the audio finish, and the next one starts.
        playing(pillola(2))
    }

    @Test
    fun theCalendarMarksTheDaysWithEpisodesLoadsAnotherMonthAndADayPicksItsEpisodes() {
        risveglio()
        val calendar = openEpisodes()
        // Months are compared without the year. risveglioDays span only 44 days, so no two of them
        // share a month number in different years.
        val days = { month: LocalDate -> risveglioDays.filter { it.month == month.month }.map { it.dayOfMonth }.toSet() }
        waitFor { markedDays(calendar).takeIf { it == days(today) } }
        // A day's list has its puntata first, then pillola 1 and 2.
        waitFor { listed().takeIf { it == listOf(puntata(today), pillola(1), pillola(2)) } }

        // The arrow before the month's title.
        views(calendar, ImageView::class.java).first().performClick()
        // risveglioDays never leave more than 9 days between them within 44 days back, so every
        // previous month holds one of them and first finds it.
        val before = today.minusMonths(1)
        waitFor { markedDays(calendar).takeIf { it == days(before) } }
        val day = risveglioDays.first { it.month == before.month }
        // Tapping a marked day replaces the list with that day's episodes.
        dayView(calendar, day.dayOfMonth).performClick()
        waitFor { listed().takeIf { it == listOf(puntata(day), pillola(1, day), pillola(2, day)) } }
    }

    @Test
    fun tappingAnEpisodeInTheListPlaysIt() {
        risveglio()
        openEpisodes()
        // Row 0 is taken only once the list shows today's puntata first, so the tap lands on the
        // row that will play it.
        val row = waitFor { view.findViewById<RecyclerView>(R.id.recyclerBottomEpisodes).getChildAt(0)?.takeIf { listed().firstOrNull() == puntata(today) } }
        row.performClick()
        playing(puntata(today))
    }

    @Test
    fun theSeasonsDialogPicksASeasonOfASeries() {
        openProgramme("Storie di Vinile")
        openEpisodes()
        val season = view.findViewById<TextView>(R.id.textBottomPlaylistArtistEpisode)
        waitFor { listed().takeIf { it == listOf("Il primo giradischi", "Le sale da ballo", "La discoteca") } }
        assertEquals("Stagione 1", season.text.toString())
        season.performClick()
        // The dialog is found by its tag in the player's parent fragment manager. Its view is null
        // until it is shown.
        val dialog = waitFor { player.parentFragmentManager.findFragmentByTag("SeriesSeasonsDialogFragment")?.view }
        (views(dialog, TextView::class.java).first { it.text == "Stagione 2" }.parent as View).performClick()
        waitFor { listed().takeIf { it == listOf("Il remix", "La radio di notte", "Il club") } }
        assertEquals("Stagione 2", season.text.toString())
    }

    /** Rule: the calendar's days (months from 0) are looked up under the backend's day keys (months from 1). */
    @Test
    fun aCalendarDayIsMarkedUnderItsOwnMonth() {
        // The backend key "2026-03-05" counts months from 1: it is 5 March.
        val model = ProgramDetailModel(ProgramType.PROGRAM, Program(1, "P", description = ""), mappedCalendar = mapOf("2026-03-05" to 2))
        val decorator = BottomPlaylistDayDecorator(model, PlayerFragment())
        // With months from 0, (2026, 2, 5) is 5 March and is marked. (2026, 3, 5) is 5 April and
        // is not.
        assertTrue(decorator.shouldDecorate(CalendarDay.from(2026, 2, 5)))
        assertFalse(decorator.shouldDecorate(CalendarDay.from(2026, 3, 5)))
    }
}
