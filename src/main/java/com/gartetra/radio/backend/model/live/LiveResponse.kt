/*
 * Wraps the JSON "data" array of Live entries; onAir returns its first element, or null when the
 * array is empty.
 */
package com.gartetra.radio.backend.model.live

import com.google.gson.annotations.SerializedName

class LiveResponse(@SerializedName("data") val contents: List<com.gartetra.radio.backend.model.live.Live>) {

    val onAir: com.gartetra.radio.backend.model.live.Live?
        get() = contents.firstOrNull()

}
