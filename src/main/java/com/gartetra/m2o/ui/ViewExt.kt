/*
 * Extensions that slide a view in or out from the bottom with a set duration, and show a retry
 * alert from a possibly null context.
 */
package com.gartetra.m2o.ui

import android.app.AlertDialog
import android.content.Context
import android.view.View
import android.view.animation.AnimationUtils
import com.gartetra.m2o.R

/**
 * View exts here
 */
fun View.moveInBottom(newDuration: Long = 250) {
    // Clearing first stops any running animation before the new one starts.
    this.clearAnimation()
    // The duration, 250 ms by default, replaces the one in the animation resource.
    AnimationUtils.loadAnimation(context, R.anim.move_in_bottom)
        ?.apply { duration = newDuration }
        .let { this.startAnimation(it) }
}

fun View.moveOutBottom(newDuration: Long = 250) {
    this.clearAnimation()
    AnimationUtils.loadAnimation(context, R.anim.move_out_bottom)
        ?.apply { duration = newDuration }
        .let { this.startAnimation(it) }
}

fun Context?.showErrorRetryMessage(onRetryClicked: () -> Unit): AlertDialog? {
    // A null context shows nothing and returns null.
    return this?.run {
        val alertBuilder = AlertDialog.Builder(this)
        alertBuilder.setTitle(R.string.alert)
        alertBuilder.setMessage(R.string.retry_message)
        alertBuilder.setPositiveButton(R.string.retry) { _, _ -> onRetryClicked() }
        // The user can't dismiss the dialog by back press or an outside tap.
        alertBuilder.setCancelable(false)
        alertBuilder.show()
    }
}
