/*
 * Holds one scheduled program that Gson reads from JSON by the keys named in each SerializedName
 * annotation. It also works out the start hour, minute and weekday from the raw start text. Each
 * getter parses start again on every call, so nothing is cached.
 */
package com.gartetra.radio.backend.model.program

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.gartetra.radio.backend.adapters.FeaturedImagesJsonDeserializer
import com.gartetra.radio.backend.model.common.FeaturedImage
import com.gartetra.radio.backend.model.common.Speaker
import com.gartetra.radio.backend.utils.DayOfWeek
import com.gartetra.radio.backend.utils.getDayOfWeek
import com.gartetra.radio.backend.utils.getHour
import com.gartetra.radio.backend.utils.getMinute
import com.gartetra.radio.backend.utils.parseDateTime

import java.text.ParseException

data class ProgramSchedule(
    @SerializedName("id")
    val id: Int,

    @SerializedName("title")
    val title: String,

    @SerializedName("start")
    val start: String?,
    @SerializedName("end")
    val end: String?,

    @SerializedName("description")
    val description: String,

    @Suppress("UNUSED_PARAMETER")
    @SerializedName("featuredImage")
    @JsonAdapter(FeaturedImagesJsonDeserializer::class)
    val featuredImages: FeaturedImage?,

    @SerializedName("speakers")
    val speakers: List<Speaker>?
) {
    /**
     * Returns null if start is missing, if parseDateTime gives null, or if parsing throws
     * ParseException. Any other exception still escapes.
     */
    fun getStartHour(): Int? = try {
        start?.let {
            it.parseDateTime()?.let { startDate ->
                startDate.getHour()
            }
        }
    } catch (e: ParseException) {
        null
    }

    /**
     * Follows the same null rules as getStartHour, reading the minute instead.
     */
    fun getStartMinute(): Int? = try {
        start?.let {
            it.parseDateTime()?.let { startDate ->
                startDate.getMinute()
            }
        }
    } catch (e: ParseException) {
        null
    }

    /**
     * Reads the weekday from start only; end is never used by these getters.
     */
    fun getStartDayOfWeek(): DayOfWeek? = try {
        start?.let {
            it.parseDateTime()?.let { startDate ->
                startDate.getDayOfWeek()
            }
        }
    } catch (e: ParseException) {
        null
    }
}
