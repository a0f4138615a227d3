/*
 * Typed zone model: a name plus its blocks kept as org.json JSONObjects.
 */
package com.gartetra.radio.backend.model.home

import com.google.gson.annotations.SerializedName
import org.json.JSONObject

data class Zone(
    @SerializedName("name")
    val name: String,
    @SerializedName("blocks")
    val blocks: List<JSONObject>
)
