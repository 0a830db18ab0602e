/*
 * Reads cursor columns by name instead of index. Each reader returns null when the cursor has no
 * column with that name, and each overload with a fallback returns the fallback in that case. The
 * int and long fallbacks apply only to a missing column, while the string fallback also applies
 * when the cursor's getString returns null. The cursor-parameter functions at the end only forward
 * to the extensions.
 */
package com.bralenia.addagatekeeper.utils

import android.database.Cursor

object CursorUtils {
    @JvmStatic
    fun Cursor.getInt(columnName: String): Int? {
        val columnIndex = getColumnIndex(columnName)
        // getColumnIndex gives -1 for an unknown name, and this check keeps -1 away from the
        // index-based getter.
        if (columnIndex != -1) {
            // A member function wins over an extension, so this Int argument calls
            // Cursor.getInt(Int) and does not recurse.
            return getInt(columnIndex)
        }
        return null
    }

    @JvmStatic
    fun Cursor.getInt(columnName: String, fallbackValue: Int): Int {
        // A String argument matches no member, so this call goes to the nullable extension above.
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
            return getString(columnIndex)
        }
        return null
    }

    @JvmStatic
    fun Cursor.getString(columnName: String, fallbackValue: String): String {
        return getString(columnName) ?: fallbackValue
    }

    /*
     * The same readers in the call form the model classes use from Kotlin:
     * CursorUtils.getLong(cursor, "column", fallback). Java reaches the extensions above in that
     * form already; these carry other JVM names so the two don't clash.
     */
    @JvmName("readInt")
    fun getInt(cursor: Cursor, columnName: String): Int? = cursor.getInt(columnName)

    /**
     * This shares the JVM name readInt with the function above, and the extra parameter keeps the
     * two signatures apart.
     */
    @JvmName("readInt")
    fun getInt(cursor: Cursor, columnName: String, fallbackValue: Int): Int = cursor.getInt(columnName, fallbackValue)

    @JvmName("readLong")
    fun getLong(cursor: Cursor, columnName: String): Long? = cursor.getLong(columnName)

    @JvmName("readLong")
    fun getLong(cursor: Cursor, columnName: String, fallbackValue: Long): Long = cursor.getLong(columnName, fallbackValue)

    @JvmName("readString")
    fun getString(cursor: Cursor, columnName: String): String? = cursor.getString(columnName)

    @JvmName("readString")
    fun getString(cursor: Cursor, columnName: String, fallbackValue: String): String = cursor.getString(columnName, fallbackValue)
}
