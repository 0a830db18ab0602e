/*
 * Room type converter that stores a list of flats as one JSON text column, using the shared Gson
 * instance in both directions.
 */
package com.bralenia.addagatekeeper.queue.model;

import androidx.room.TypeConverter;

import com.google.gson.reflect.TypeToken;
import com.bralenia.addagatekeeper.flat.pojo.Flat;
import com.bralenia.addagatekeeper.helpers.GsonHelper;

import java.util.ArrayList;

public class FlatInfoConverter {

    @TypeConverter
    public static ArrayList<Flat> toFlatInfo(String flatInfo) {
        // The TypeToken keeps the generic element type, so Gson builds Flat objects instead of
        // generic maps.
        return GsonHelper.getInstance().getGson().fromJson(flatInfo, new TypeToken<ArrayList<Flat>>() {
        }.getType());
    }

    @TypeConverter
    public static String fromFlatInfo(ArrayList<Flat> flatInfo) {
        // A null list is written as the text "null", which reads back as null.
        return GsonHelper.getInstance().getGson().toJson(flatInfo);
    }
}
