package com.bralenia.addagatekeeper.utils

import android.database.Cursor

object CursorUtils {
    @JvmStatic
    fun Cursor.getInt(columnName: String): Int? {
        val columnIndex = getColumnIndex(columnName)
        if (columnIndex != -1) {
            return getInt(columnIndex)
        }
        return null
    }

    @JvmStatic
    fun Cursor.getInt(columnName: String, fallbackValue: Int): Int {
        return getInt(columnName) ?: fallbackValue
    }

    @JvmStatic
    fun Cursor.getLong(columnName: String): Long? {
        val columnIndex = getColumnIndex(columnName)
        if (columnIndex != -1) {
            return getLong(columnIndex)
        }
        return null
    }

    @JvmStatic
    fun Cursor.getLong(columnName: String, fallbackValue: Long): Long {
        return getLong(columnName) ?: fallbackValue
    }

    @JvmStatic
    fun Cursor.getString(columnName: String): String? {
        val columnIndex = getColumnIndex(columnName)
        if (columnIndex != -1) {
            // Cursor.getString can also return null for a NULL cell.
            return getString(columnIndex)
        }
        return null
    }

    @JvmStatic
    fun Cursor.getString(columnName: String, fallbackValue: String): String {
        // The fallback covers an absent column and a NULL cell.
        return getString(columnName) ?: fallbackValue
    }
}
