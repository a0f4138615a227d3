package com.gartetra.m2o.ui.fragment.player.extension

import android.view.View
import androidx.viewpager2.widget.ViewPager2

/**
 * Pulls each page of a ViewPager2 towards the current one, so the neighbours show offsetPx at
 * either side, with pageMarginPx between pages.
 */
class OffsetPageTransformer(
    private val offsetPx: Int,
    private val pageMarginPx: Int
) : ViewPager2.PageTransformer {

    /**
     * The pager is two parents up, because the page sits in the ViewPager2's own RecyclerView. A
     * page that is not attached yet is left as it is.
     */
    override fun transformPage(page: View, position: Float) {
        val viewPager = page.parent?.parent as? ViewPager2 ?: return
        // Pulls each page back towards the current one. For example, offsetPx 20 and pageMarginPx
        // 10 give 50 px; the page at position 1 moves -50 px, and the page at -1 moves +50 px.
        val offset = position * -(2 * offsetPx + pageMarginPx)
        if (viewPager.orientation == ViewPager2.ORIENTATION_HORIZONTAL) {
            // In right-to-left layouts the pages run the other way, so the sign flips.
            page.translationX = if (viewPager.layoutDirection == View.LAYOUT_DIRECTION_RTL) -offset else offset
        } else {
            page.translationY = offset
        }
    }
}
