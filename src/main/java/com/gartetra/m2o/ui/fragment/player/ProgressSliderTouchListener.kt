/*
 * Sends a "tap_player"/"progress_bar" tracking event each time a drag on the progress slider ends.
 */
package com.gartetra.m2o.ui.fragment.player

import com.google.android.material.slider.Slider
import it.solmevo.m2o.tracking.GATrack

internal class ProgressSliderTouchListener: Slider.OnSliderTouchListener {

    override fun onStartTrackingTouch(slider: Slider) {}

    override fun onStopTrackingTouch(slider: Slider) {
        GATrack.track("tap_player", "progress_bar")
    }
}
