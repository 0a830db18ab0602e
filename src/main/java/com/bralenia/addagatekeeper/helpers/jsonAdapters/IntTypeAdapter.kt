package com.bralenia.addagatekeeper.helpers.jsonAdapters

import com.google.gson.TypeAdapter
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/**
 * Reads an int leniently: the server sends some numbers as strings ("12"), as decimals ("12.0"),
 * as "" or null. Numbers and numeric strings give their value (decimals cut to the whole part);
 * null, empty or other text gives 0.
 */
class IntTypeAdapter : TypeAdapter<Int>() {

    override fun write(out: JsonWriter, value: Int?) {
        if (value == null) {
            out.nullValue()
        } else {
            out.value(value)
        }
    }

    override fun read(reader: JsonReader): Int {
        return when (reader.peek()) {
            JsonToken.NULL -> {
                reader.nextNull()
                0
            }
            JsonToken.BOOLEAN -> if (reader.nextBoolean()) 1 else 0
            JsonToken.NUMBER, JsonToken.STRING -> toInt(reader.nextString())
            else -> {
                reader.skipValue()
                0
            }
        }
    }

    private fun toInt(text: String): Int {
        val value = text.trim()
        return value.toIntOrNull() ?: value.toDoubleOrNull()?.toInt() ?: 0
    }
}
