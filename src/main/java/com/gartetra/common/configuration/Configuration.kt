/*
 * Holds the parsed "config" JSON object and returns entries by key through an unchecked cast.
 */
package com.gartetra.common.configuration

import com.google.gson.annotations.SerializedName

class Configuration {

    @SerializedName("config")
    var config: HashMap<String, Any>? = null

    internal fun <T> getValue(key: String): T? {
        return config?.get(key) as T?
    }
}
