/*
 * Reads a JSON field whose value is a string holding JSON array text, and parses that text a
 * second time into a list of strings.
 */
package com.bralenia.addagatekeeper.helpers.jsonAdapters

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import java.lang.reflect.Type

class StringListDeserializer : JsonDeserializer<List<String>> {

    override fun deserialize(
        json: JsonElement,
        typeOfT: Type,
        context: JsonDeserializationContext
    ): List<String> {
        val jsonArray = JsonParser.parseString(json.asString)
        // A string holding the text ["a","b"] gives a and b; text that parses to anything other
        // than an array gives an empty list.
        return if (jsonArray.isJsonArray) {
            jsonArray.asJsonArray.map { it.asString }
        } else {
            listOf()
        }
    }
}
