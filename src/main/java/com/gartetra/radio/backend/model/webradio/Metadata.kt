/*
 * Gson model holding the song lists found under the "json" key.
 */
package com.gartetra.radio.backend.model.webradio

import com.google.gson.annotations.SerializedName

data class Metadata(@SerializedName("json") val songs: Songs?)
