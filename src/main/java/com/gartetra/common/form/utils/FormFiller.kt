/*
 * Turns an arbitrary object into an org.json JSONObject by way of Gson, then reads one value out
 * of it by following a FormItem's dot-separated keyPath through nested objects.
 * getValueFromFormItem splits the path into a mutable key list and hands it to the recursive
 * getValue, which consumes keys from the front. hasKeyValue stops the walk and logs at the first
 * missing key. Missing keys and JSON errors give null.
 */
package com.gartetra.common.form.utils

import android.util.Log

import com.google.gson.Gson
import com.gartetra.common.form.model.FormItem

import org.json.JSONException
import org.json.JSONObject

import java.util.Arrays

object FormFiller {

    private const val TAG = "FormFiller"

    fun getJsonObjectFromContainer(container: Any?): JSONObject? {

        var jsonObject: JSONObject? = null

        if (container != null) {
            try {
                // Gson writes the object's fields as JSON text so org.json can read them by name;
                // text that is not a JSON object, such as a serialized list, raises JSONException
                // and leaves null.
                jsonObject = JSONObject(Gson().toJson(container))
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }

        Log.d(TAG, "getJsonObjectFromContainer: " + jsonObject)

        return jsonObject
    }

    fun <T> getValueFromFormItem(objectContainer: JSONObject, formItem: FormItem): T? {
        val keyPath = formItem.keyPath ?: return null

        // "user.address.city" becomes ["user", "address", "city"]; trailing empty segments from a
        // path ending in a dot are dropped. The ArrayList copy gives getValue a list it can
        // shrink.
        val keys = ArrayList(Arrays.asList(*keyPath.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()))

        var valueToGet: T? = null

        try {
            valueToGet = getValue<T>(objectContainer, keys, keyPath)
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return valueToGet
    }

    private fun <T> getValue(objectContainer: JSONObject, keys: ArrayList<String>, keyPath: String): T? {

        var value: T? = null

        // An empty keyPath splits to nothing after the trailing-empty drop, so it lands here and
        // yields null.
        if (keys.size == 0) return value

        if (keys.size == 1) {

            val currentKey = keys[0]
            if (hasKeyValue(objectContainer, currentKey, keyPath)) {
                // The cast to T is unchecked because of type erasure, so a wrong type only fails
                // where the caller uses the result.
                value = objectContainer.get(currentKey) as T
            }
        } else {

            val currentKey = keys[0]
            // The first key is removed before recursing, so ["user", "address", "city"] goes down
            // as ["address", "city"], then ["city"] reaches the single-key branch.
            keys.removeAt(0)
            if (hasKeyValue(objectContainer, currentKey, keyPath)) {
                val jsonObject = objectContainer.get(currentKey) as JSONObject
                value = getValue(jsonObject, keys, keyPath)
            }
        }

        return value
    }


    private fun hasKeyValue(objectContainer: JSONObject, key: String, keyPath: String): Boolean {

        if (objectContainer.has(key)) {
            return true
        } else {
            Log.e(TAG, "No Key value for " + key + " keyPath " + keyPath)
        }

        return false
    }
}
