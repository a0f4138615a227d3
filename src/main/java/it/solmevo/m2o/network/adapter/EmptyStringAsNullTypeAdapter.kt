/*
 * Turns blank JSON values into null before Gson fills a field. An empty string, or an array whose
 * first element is an empty string, gives null. Anything else goes through the context's normal
 * deserialization for the requested type, and any exception it throws is also turned into null.
 */
package it.solmevo.m2o.network.adapter

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParseException

import java.lang.reflect.Type

class EmptyStringAsNullTypeAdapter<T> private constructor() : JsonDeserializer<T?> {

    @Throws(JsonParseException::class)
    override fun deserialize(jsonElement: JsonElement, type: Type, context: JsonDeserializationContext): T? {
        if (jsonElement.isJsonPrimitive) {
            val jsonPrimitive = jsonElement.asJsonPrimitive

            if (jsonPrimitive.isString && jsonPrimitive.asString.isEmpty()) {
                return null
            }
        } else if (jsonElement.isJsonArray) {
            val jsonArray = jsonElement.asJsonArray
            if (jsonArray.size() > 0) {
                if (jsonArray[0].isJsonPrimitive) {
                    val jsonPrimitive = jsonArray[0].asJsonPrimitive
                    if (jsonPrimitive.isString && jsonPrimitive.asString.isEmpty()) {
                        return null
                    }
                }
            }
        }
        return try {
            context.deserialize(jsonElement, type)
        } catch (e: Exception) {
            null
        }
    }
}
