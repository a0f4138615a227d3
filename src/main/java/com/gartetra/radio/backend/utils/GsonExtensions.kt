package com.gartetra.radio.backend.utils

import com.google.gson.Gson
import com.google.gson.JsonObject

/**
 * Get a [JsonObject] and return a [T] object that will be of the type passed as a generic parameter
 * Needs to be an inline function and use reified type to get the class from the generic type T
 */
inline fun <reified T> Gson.fromJsonObject(jsonObject: JsonObject): T {
    // Serialises to text and parses it back, costing one extra round trip per call.
    val jsonStr = this.toJson(jsonObject)
    // T::class.java drops generic arguments, so List<Foo> becomes raw List and elements
    // deserialize as maps.
    return this.fromJson(jsonStr, T::class.java)
}
