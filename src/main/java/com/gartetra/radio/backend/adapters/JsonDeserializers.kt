package com.gartetra.radio.backend.adapters

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement

import java.lang.reflect.Type

/**
 * Reads a JSON object into the field's type; anything else (an empty string or array where the
 * backend has no block) becomes null instead of failing the whole parse.
 */
open class ObjectOrNullDeserializer : JsonDeserializer<Any?> {
    /**
     * A JSON string, number, array or null gives null. Only an object is read, with the field's
     * own type.
     */
    override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): Any? =
        if (json.isJsonObject) context.deserialize(json, typeOfT) else null
}

/**
 * These subclasses add nothing. Each block gets the same object-or-null reading.
 */
class ImagesJsonDeserializer : ObjectOrNullDeserializer()

class FeaturedImagesJsonDeserializer : ObjectOrNullDeserializer()

class GoogleAnalyticsJsonDeserializer : ObjectOrNullDeserializer()

class SeasonRefDeserializer : ObjectOrNullDeserializer()

class WebtrekkDeserializer : ObjectOrNullDeserializer()
