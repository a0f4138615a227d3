/*
 * Keeps launch counts and the user's answer to a rating prompt in the "appRating" shared
 * preferences. increaseLaunchCount adds one to the counter, check reads the counter and the
 * answer, and store saves the answer so that check returns false from then on.
 */
package it.solmevo.m2o.core.settings

import android.content.Context

class AppRatingManager {

    // The rating prompt is due on the 3rd and 5th launch, as long as no response was stored yet.
    fun check(context: Context?): Boolean {

        context?.getSharedPreferences("appRating", Context.MODE_PRIVATE)?.apply {

            // The -1 default means no answer is stored yet; any stored value, NO (0) included,
            // turns the prompt off.
            val response = getInt("response", -1)
            val launchCount = getInt("launchCount", 0)

            if (response == -1 && (launchCount == 3 || launchCount == 5))
                return true
        }
        return false
    }

    fun store(context: Context?, response: Int) {

        context?.getSharedPreferences("appRating", Context.MODE_PRIVATE)?.apply {

            edit()?.putInt("response", response)?.apply()
        }
    }

    /**
     * With a null context or a missing key this returns 0.
     */
    fun getLaunchCount(context: Context?) =
        (context?.getSharedPreferences("appRating", Context.MODE_PRIVATE)?.getInt("launchCount", 0)
            ?: 0)

    fun increaseLaunchCount(context: Context?) {

        val launchCount = getLaunchCount(context)

        context?.getSharedPreferences("appRating", Context.MODE_PRIVATE)?.apply {

            // With a null context nothing is written.
            edit()?.putInt("launchCount", launchCount + 1)?.apply()
        }


    }

    companion object {

        const val YES = 1
        const val NO = 0
    }
}
