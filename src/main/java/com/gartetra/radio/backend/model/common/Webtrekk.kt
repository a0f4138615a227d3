/*
 * Gson model mapping the JSON key wtTitle to a nullable title.
 */
package com.gartetra.radio.backend.model.common

import com.google.gson.annotations.SerializedName

class Webtrekk(
    @SerializedName("wtTitle")
    val wbTitle: String?
)
