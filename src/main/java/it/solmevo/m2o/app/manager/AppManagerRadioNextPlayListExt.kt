/*
 * Steps a program's playback to a neighbouring broadcast day. Each loader reads the current item's
 * date and asks getNextDay, which scans earlier days, or getPrevDay, which scans later days, for
 * the nearest day whose entry in currentProgram's mappedCalendar is positive. If none is found, it
 * adds the calendar mapping for the adjacent month, waits for it, and scans that month.
 * playDayEvent then fetches that day's audios and hands the playable items to a callback. The
 * single-argument overloads pass the radio manager's addPlayList as that callback.
 */
package it.solmevo.m2o.app.manager

import com.gartetra.m2o.app.getRadioManager
import it.solmevo.m2o.app.manager.AppManager.Companion.dayFormatter
import it.solmevo.m2o.app.manager.model.ProgramDetailModel
import it.solmevo.m2o.app.player.model.PlayableItem
import it.solmevo.m2o.network.launch
import org.joda.time.DateTime
import timber.log.Timber

/**
 * Passes index 0 to addPlayList, while the next-playlist overload calls it without an index.
 */
internal fun AppManager.loadPrevPlaylist(playableItem: PlayableItem?) = loadPrevPlaylist(playableItem) {
    getRadioManager()?.addPlayList(it, 0)
}

internal fun AppManager.loadNextPlaylist(playableItem: PlayableItem?) = loadNextPlaylist(playableItem) { playlist ->
    getRadioManager()?.addPlayList(playlist)
}

internal fun AppManager.loadNextPlaylist(playableItem: PlayableItem?, startPlayList: (List<PlayableItem>) -> Unit) {
    // Returns without launching anything when there is no current program or the item has no date,
    // so the callback is never called.
    val program = this.currentProgram ?: return
    val date = playableItem?.itemDate ?: return

    launch {
        val currentDate = dayFormatter.parseDateTime(date)
        var nextEventDay = getNextDay(currentDate)

        Timber.d("loadNextPlaylist currentDate $currentDate nextEventDay: $nextEventDay")

        if (nextEventDay != null) {
            playDayEvent(program, nextEventDay, startPlayList)
        } else {
            Timber.d("loadNextPlaylist failed to get last event in month $nextEventDay")

            // getNextDay found no event day earlier in the month. For example, an item dated 15
            // March with no event on 1–14 March falls back to February.
            val prevMonth: DateTime = currentDate.minusMonths(1)
            val lastMonthDay = prevMonth.getLastDayMonth()

            // Joins the mapping job so the rescan below runs only after it completes.
            addCalendarMapping(prevMonth).join()

            // Scans backwards from the previous month's last day, that day included.
            nextEventDay = getNextDay(lastMonthDay.plusDays(1))

            // If that month has no positive day either, nothing is played.
            if (nextEventDay != null) {
                playDayEvent(program, nextEventDay, startPlayList)
            }
        }
        Timber.d("loadNextPlaylist dateEvent $nextEventDay")
    }
}

internal fun AppManager.loadPrevPlaylist(playableItem: PlayableItem?, startPlayList: (List<PlayableItem>) -> Unit) {
    val program = currentProgram ?: return
    val date = playableItem?.itemDate ?: return

    launch {
        val currentDateTime = dayFormatter.parseDateTime(date)
        var nextEventDay = getPrevDay(currentDateTime)

        Timber.d("loadPrevPlaylist currentDate $currentDateTime nextEventDay: $nextEventDay")

        if (nextEventDay != null) {
            playDayEvent(program, nextEventDay, startPlayList)
        } else {
            Timber.d("loadPrevPlaylist failed to get last event in month $currentDateTime")
            // getPrevDay found no event day ahead, so the fallback moves one month forward. For
            // example, an item dated 15 January falls back to February.
            val prevMonth: DateTime = currentDateTime.plusMonths(1)

            val firstPrevMonth = prevMonth.getFirstDayMonth()

            // Joins the mapping job so the rescan below runs only after it completes.
            addCalendarMapping(prevMonth).join()

            // Scans forward from that month's first day, that day included.
            nextEventDay = getPrevDay(firstPrevMonth.minusDays(1))
            Timber.d("loadPrevPlaylist getPrevDay $nextEventDay")

            if (nextEventDay != null) {
                playDayEvent(program, nextEventDay, startPlayList)
            }
        }
        Timber.d("loadPrevPlaylist dateEvent $nextEventDay")
    }
}

private suspend fun AppManager.playDayEvent(programDetailModel: ProgramDetailModel, eventDay: String, startPlayList: (List<PlayableItem>) -> Unit) {
    val dateTime = dayFormatter.parseDateTime(eventDay)

    // Suspends until the program's audios for that date are loaded.
    val loadedAudios = getProgramDetailAudios(programDetailModel, dateTime)

    val dateEvent = dayFormatter.print(dateTime)

    val podCasts = loadedAudios.getSelectedDaysPodCasts(dateTime)
    val episodes = loadedAudios.getSelectedDaysEpisodes(dateTime)

    // The day's podcasts are preferred, and episodes are used only when there are no podcasts.
    val audios = if (podCasts.isNullOrEmpty()) episodes else podCasts

    val playableItems = audios.getPlayableItems(programDetailModel, dateEvent)

    // When getPlayableItems yields null, the callback is not called.
    playableItems?.let(startPlayList)

    Timber.d("loadNextPlaylist audios $audios")
}

fun AppManager.getPrevDay(dateTime: DateTime): String? {
    // Round-trips through dayFormatter so the dates built below keep only the printed fields, and
    // their keys are printed with the same formatter.
    val currentDateTime = dayFormatter.parseDateTime(dayFormatter.print(dateTime))
    // As many days as the next day's month has, so from a month's last day the whole next month.
    val lastMonthDay = dateTime.plusDays(1).dayOfMonth().maximumValue
    var nextEventDay: String? = null

    // scan the following days for the first one with a calendar event
    for (x in 1..lastMonthDay) {
        // From 15 January, 31 days are checked: 16 January through 15 February.
        val date: DateTime = currentDateTime.plusDays(x)
        val dateEvent = dayFormatter.print(date)
        val foundCalendarEvent = this.currentProgram?.mappedCalendar?.get(dateEvent)
        // A day counts only if its entry exists and is above zero. A missing program or calendar
        // gives null, so there is no match.
        if (foundCalendarEvent != null && foundCalendarEvent > 0) {
            nextEventDay = dateEvent
            break
        }
        Timber.d("loadPrevPlaylist foundCalendarEvent $dateEvent - $foundCalendarEvent")

    }

    // Stays null when no day in the range qualifies.
    return nextEventDay
}


fun AppManager.getNextDay(dateTime: DateTime): String? {
    val currentDateTime = dayFormatter.parseDateTime(dayFormatter.print(dateTime))

    // The scan stays inside the previous day's month: for the 15th it checks the 14th down to the
    // 1st, for a month's 1st the whole month before, and never the current day.
    val lastMonthDay = currentDateTime.minusDays(1).dayOfMonth
    var nextEventDay: String? = null

    // scan the earlier days of the month for the latest one with a calendar event
    for (x in 1..lastMonthDay) {
        val date: DateTime = currentDateTime.minusDays(x)
        val dateEvent = dayFormatter.print(date)
        val foundCalendarEvent = this.currentProgram?.mappedCalendar?.get(dateEvent)
        // Uses the same rule as getPrevDay: the entry must exist and be above zero.
        if (foundCalendarEvent != null && foundCalendarEvent > 0) {
            nextEventDay = dateEvent
            break
        }
        Timber.d("loadNextPlaylist foundCalendarEvent $dateEvent - $foundCalendarEvent")

    }
    return nextEventDay
}

fun DateTime.getFirstDayMonth(): DateTime {
    // Midnight on day 1, in Joda's default time zone.
    return DateTime(year, monthOfYear, 1, 0, 0, 0)
}

fun DateTime.getLastDayMonth(): DateTime {
    // Uses the month's length, for example 29 for February in a leap year.
    return DateTime(year, monthOfYear, dayOfMonth().maximumValue, 0, 0, 0)
}
