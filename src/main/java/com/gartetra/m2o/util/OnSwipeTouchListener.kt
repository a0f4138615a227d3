package com.gartetra.m2o.util

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs

/**
 * Touch listener that reports horizontal swipes (a fling mostly sideways, long and fast enough).
 * Touches are only observed: onTouch returns false, so the view still gets its clicks.
 */
open class OnSwipeTouchListener(context: Context?) : View.OnTouchListener {

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        // GestureDetector drops the rest of a gesture whose down is not consumed, so onFling would
        // never be reported.
        override fun onDown(e: MotionEvent): Boolean = true

        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            // e1 can be null when the detector never saw the down. That is not a swipe.
            val dx = e2.x - (e1?.x ?: return false)
            val dy = e2.y - e1.y
            // The fling must be more sideways than vertical, at least 100 px long and at least 100
            // px/s. For example, dx 150, dy 40 and velocityX 800 make a right swipe.
            if (abs(dx) <= abs(dy) || abs(dx) < SWIPE_DISTANCE || abs(velocityX) < SWIPE_VELOCITY) return false
            if (dx > 0) onSwipeRight() else onSwipeLeft()
            return true
        }
    })

    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        gestureDetector.onTouchEvent(event)
        // Returning false leaves the view's own touch handling intact.
        return false
    }

    open fun onSwipeLeft() {}

    open fun onSwipeRight() {}

    companion object {
        private const val SWIPE_DISTANCE = 100
        private const val SWIPE_VELOCITY = 100
    }
}
