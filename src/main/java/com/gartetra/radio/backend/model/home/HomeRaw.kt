/*
 * Holds the raw zones list as untyped Gson maps keyed by field name.
 */
package com.gartetra.radio.backend.model.home

import com.google.gson.annotations.SerializedName
import com.google.gson.internal.LinkedTreeMap

data class HomeRaw(
    @SerializedName("zones")
    val zones: List<LinkedTreeMap<String, Any>>
)
