/*
 * Highlights the calendar days that have an entry in the program detail's mapped calendar, as a
 * decorator for MaterialCalendarView. shouldDecorate turns each CalendarDay into a key with the
 * app's day formatter and looks it up in the map. decorate then gives every matching day a circle
 * background and the selected text colour.
 */
package com.gartetra.m2o.ui.fragment.player

import android.graphics.drawable.Drawable
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import com.gartetra.m2o.R
import com.prolificinteractive.materialcalendarview.CalendarDay
import com.prolificinteractive.materialcalendarview.DayViewDecorator
import com.prolificinteractive.materialcalendarview.DayViewFacade
import it.solmevo.m2o.app.manager.AppManager
import it.solmevo.m2o.app.manager.model.ProgramDetailModel
import org.joda.time.DateTime

class BottomPlaylistDayDecorator(val programDetailModel: ProgramDetailModel, val playerFragment: PlayerFragment) :
    DayViewDecorator {

    override fun shouldDecorate(date: CalendarDay?): Boolean {
        // CalendarDay months count from zero here, hence the +1 (month 0 becomes January); a null
        // date or null map yields false.
        return date?.let { d ->
            programDetailModel.mappedCalendar?.containsKey(
                AppManager.dayFormatter.print(DateTime(d.year, d.month + 1, d.day, 0, 0))
            )
        } ?: false
    }

    override fun decorate(dayViewFacade: DayViewFacade?) {
        // Nothing is applied while the fragment has no context.
        playerFragment.context?.let { context ->
            ContextCompat.getDrawable(
                playerFragment.requireActivity(),
                R.drawable.background_calendar_circle
            )?.let { drawable ->
                dayViewFacade?.setBackgroundDrawable(drawable)
            }
            dayViewFacade?.addSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        context,
                        R.color.colorTextCalendarSelected
                    )
                )
            )
        }
    }
}
