package com.gartetra.m2o.util

import android.os.CountDownTimer

/**
 * Counts millisInFuture down in countDownInterval steps and runs onFinish at the end; pause() stops
 * the count and start() goes on with the time left.
 */
class CountdownTimerWithPause(millisInFuture: Long, private val countDownInterval: Long) {

    var onFinish: (() -> Unit)? = null

    private var millisLeft = millisInFuture
    private var timer: CountDownTimer? = null

    fun start() {
        // Cancels any running timer first, so two timers never count at once and onFinish runs
        // only once.
        timer?.cancel()
        timer = object : CountDownTimer(millisLeft, countDownInterval) {
            override fun onTick(millisUntilFinished: Long) {
                // millisLeft moves only on ticks. A start() after pause() resumes from the last
                // tick, which can be up to one countDownInterval more than was really left.
                millisLeft = millisUntilFinished
            }

            override fun onFinish() {
                // With 0 left, a later start() finishes at once and runs onFinish again.
                millisLeft = 0
                this@CountdownTimerWithPause.onFinish?.invoke()
            }
        }.start()
    }

    fun pause() {
        timer?.cancel()
        timer = null
    }
}
