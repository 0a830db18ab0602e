/*
 * Room type converter storing a list of per-flat responses as one JSON text column via the shared
 * Gson instance, so the entity can persist it without a separate table.
 */
package com.bralenia.addagatekeeper.queue.model;

import androidx.room.TypeConverter;

import com.google.gson.reflect.TypeToken;
import com.bralenia.addagatekeeper.helpers.GsonHelper;

import java.util.ArrayList;

public class QueueToVisitAndResponseTypeConverter {

    @TypeConverter
    public static ArrayList<QueueFlatResponse> toQueueFlatResponse(String flatResponse) {
        // The anonymous TypeToken subclass captures ArrayList<QueueFlatResponse>, letting Gson
        // build typed entries.
        return GsonHelper.getInstance().getGson().fromJson(
                flatResponse, new TypeToken<ArrayList<QueueFlatResponse>>() {
                }.getType());
    }

    @TypeConverter
    public static String fromQueueFlatResponse(ArrayList<QueueFlatResponse> flatResponses) {
        // Each entry is written with its flat_id and response keys, the same keys the reader above
        // expects.
        return GsonHelper.getInstance().getGson().toJson(flatResponses);
    }

}
