/*
 * Lets Room store a list of strings in one text column by writing it as JSON through the shared
 * Gson instance and reading it back the same way.
 */
package com.bralenia.addagatekeeper.helpers.roomTypeConverter

import androidx.room.TypeConverter
import com.google.gson.reflect.TypeToken
import com.bralenia.addagatekeeper.helpers.GsonHelper
import java.lang.reflect.Type

class StringListTypeConverter {

    @TypeConverter
    fun listStringToList(value: String?): List<String>? {
        val listType: Type = object : TypeToken<List<String?>?>() {}.type
        // A null column value yields a null list; a null list is written as the text null.
        return GsonHelper.getInstance().gson.fromJson(value, listType)
    }

    @TypeConverter
    fun stringListToString(stringList: List<String>?): String {
        return GsonHelper.getInstance().gson.toJson(stringList)
    }
}
