/*
 * Audio record that Gson serializes under its SerializedName keys. It can be turned into a plain
 * key-value map, and it prints its fields for logging.
 */
package it.solmevo.m2o.downloader.model

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import org.json.JSONException
import org.json.JSONObject

data class MappedAudio(
        @SerializedName("id") val id: String,
        @SerializedName("position") var position: Int,
        @SerializedName("listened") var listened: Int,
        @SerializedName("title") val title: String,
        @SerializedName("mp3") val mp3: String,
        @SerializedName("duration") val duration: String,
        @SerializedName("programId") val programId: String,
        @SerializedName("programTitle") val programTitle: String,
        @SerializedName("programImage") val programImage: String?,
        @SerializedName("datePublished") val datePublished: String?,
        var audioStatus: AudioStatus? = null
) {

    @Throws(JSONException::class)
    fun getParseObject(): HashMap<String, Any> {
        // By default Gson leaves out null fields, so a null programImage, datePublished or
        // audioStatus gives no key. audioStatus has no SerializedName, so it is written under its
        // field name as the enum constant's name.
        val jObject = JSONObject(Gson().toJson(this))
        val keys = jObject.keys()

        val parseMap: HashMap<String, Any> = HashMap()

        while (keys.hasNext()) {
            val key = keys.next()
            // Values are whatever JSONObject parsed, so a position of 3 is stored as a number, not
            // as a string.
            parseMap[key] = jObject.get(key)
        }

        return parseMap
    }

    /**
     * audioStatus is left out of this text.
     */
    override fun toString(): String {
        return "id: $id, position: $position, listened: $listened, title: $title, mp3: $mp3, duration: $duration, programId: $programId, programTitle: $programTitle, programImage: $programImage, datePublished: $datePublished"
    }
}
