/*
 * Provides a shared Gson with IntTypeAdapter registered for primitive int, plus lenient JsonObject
 * readers. The int and long readers return the default when the key is absent, the value isn't a
 * primitive, or it can't be parsed. The string reader returns the default only for an absent key,
 * and renders any non-primitive value as JSON text.
 */
package com.bralenia.addagatekeeper.utils

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.bralenia.addagatekeeper.helpers.jsonAdapters.IntTypeAdapter

object JsonUtils {
    @JvmStatic
    val gsonAdapter: Gson = GsonBuilder()
        .registerTypeAdapter(Int::class.javaPrimitiveType, IntTypeAdapter())
        .create()

    @JvmStatic
    @JvmOverloads
    fun JsonObject.getInt(key: String, defaultValue: Int = 0): Int {
        // A present JSON null is a JsonNull, which is not primitive and so yields the default.
        val element: JsonElement = this[key] ?: return defaultValue
        return if (element.isJsonPrimitive) {
            try {
                // A string primitive such as "abc" throws NumberFormatException here and falls
                // back to the default.
                element.asInt
            } catch (e: NumberFormatException) {
                defaultValue
            }
        } else defaultValue
    }

    @JvmStatic
    @JvmOverloads
    fun JsonObject.getLong(key: String, defaultValue: Long = 0): Long {
        val element: JsonElement = this[key] ?: return defaultValue
        return try {
            if (element.isJsonPrimitive) element.asLong else defaultValue
        } catch (e: NumberFormatException) {
            defaultValue
        }
    }

    @JvmStatic
    @JvmOverloads
    fun JsonObject.getString(key: String, defaultValue: String = ""): String {
        val element: JsonElement = this[key] ?: return defaultValue
        return element.getString()
    }

    @JvmStatic
    fun JsonElement.getString(): String = if (this.isJsonPrimitive)
        /**
         * A primitive such as 5 gives "5" without quotes, while an object such as {"a":1} is
         * serialized as its JSON text.
         */
        this.asString else this.toString()
}
