/*
 * Builds an IMA ad-tag URL from the advertising config: getUrl finds the preRoll entry in the
 * AdvertisingUnits map, joins its url_params into an encoded query string with placeholder values
 * substituted, and returns that URL paired with the entry's next_on_failure value.
 */
package it.solmevo.m2o.ima

import android.net.Uri
import com.google.gson.internal.LinkedTreeMap
import com.gartetra.m2o.app.ConfigKey
import com.gartetra.m2o.app.M2oApp
import java.util.Random

object ImaUtils {

    const val PRE_ROLL_AUDIO = "ima-preroll-audio"
    const val PRE_ROLL_VIDEO = "ima-preroll-video"

    fun getUrl(customParams: String, preRoll: String = PRE_ROLL_AUDIO): Pair<String, String?> {
        val mapAdv = M2oApp.getConfigurationValue(ConfigKey.AdvertisingUnits) as LinkedTreeMap<*, *>?
        val configIma = mapAdv?.get(preRoll) as LinkedTreeMap<*, *>?
        val url = configIma?.get("url")
        val paramsMap = configIma?.get("url_params") as? LinkedTreeMap<*, *>
        val params = paramsMap?.map {
            it.key to when {
                // [Random9] gets a fresh number from generateAdvRandomNumber on every call.
                it.value == "[Random9]" -> generateAdvRandomNumber()
                it.value == "[CustomParams]" -> customParams
                else -> {
                    it.value.let { value ->
                        // Drops the ".0" that Gson appends to whole numbers
                        if (value.toString().endsWith(".0")) {
                            // For example 30.0 is sent as "30", while a value such as 1.05 is left
                            // alone.
                            value.toString().substring(0, value.toString().length - 2)
                        } else {
                            value
                        }
                    }
                }
            }
        }?.joinToString("&") { "${it.first}=${Uri.encode(it.second.toString())}" }
        val urlFull = "$url?$params"
        val nextOnFailure = configIma?.get("next_on_failure")?.toString()

        return Pair(urlFull, nextOnFailure)
    }

    private fun generateAdvRandomNumber(): String {
        val min = 1000
        val max = 10000

        // nextInt(9001) yields 0..9000, so the result spans 1000 to 10000 inclusive; a draw of 0
        // gives "1000".
        return (Random().nextInt(max - min + 1) + min).toString()
    }
}
