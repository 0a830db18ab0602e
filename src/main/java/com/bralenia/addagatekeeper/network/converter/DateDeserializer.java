/*
 * Turns a JSON primitive into a Date: a number is taken as milliseconds since the epoch, any other
 * primitive is read as text in one fixed pattern, and text that fails to parse is rethrown as
 * JsonParseException.
 */
package com.bralenia.addagatekeeper.network.converter;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Reads a date sent by the server either as epoch milliseconds or as "yyyy-MM-dd HH:mm:ss".
 */
public class DateDeserializer implements JsonDeserializer<Date> {

    @Override
    public Date deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        // An object or array here makes Gson throw IllegalStateException, not JsonParseException.
        JsonPrimitive primitive = json.getAsJsonPrimitive();
        if (primitive.isNumber()) {
            // For example 1500 gives a Date 1.5 seconds after the epoch, with no time zone
            // applied.
            return new Date(primitive.getAsLong());
        }
        try {
            // A new formatter per call, as SimpleDateFormat keeps state between parses. The text
            // is read in the device's default time zone, and trailing text after a match is
            // ignored.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(primitive.getAsString());
        } catch (ParseException e) {
            throw new JsonParseException(e);
        }
    }
}
