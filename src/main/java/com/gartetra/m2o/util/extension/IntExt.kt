package com.gartetra.m2o.util.extension

import android.content.res.Resources

/** Converts a value in dp to pixels with the display's density. */
fun getPx(dp: Int): Float = dp * Resources.getSystem().displayMetrics.density

val Int.px: Int
    /**
     * toInt truncates: 3 dp at density 2.75 gives 8.25, which becomes 8 px. The density is the
     * system display's, not a particular view's.
     */
    @JvmName("px") get() = getPx(this).toInt()

fun Int.getPx(): Int = px
