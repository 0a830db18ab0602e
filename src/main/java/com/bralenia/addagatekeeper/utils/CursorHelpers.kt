package com.bralenia.addagatekeeper.utils

import android.database.Cursor
import com.bralenia.addagatekeeper.utils.CursorUtils.getInt
import com.bralenia.addagatekeeper.utils.CursorUtils.getLong
import com.bralenia.addagatekeeper.utils.CursorUtils.getString

/*
 * The cursor readers of CursorUtils in the call form the model classes use:
 * CursorUtils.getLong(cursor, "column", fallback). A missing column gives the fallback.
 */

fun CursorUtils.getInt(cursor: Cursor, columnName: String, fallbackValue: Int): Int =
    cursor.getInt(columnName, fallbackValue)

fun CursorUtils.getLong(cursor: Cursor, columnName: String, fallbackValue: Long): Long =
    cursor.getLong(columnName, fallbackValue)

fun CursorUtils.getString(cursor: Cursor, columnName: String, fallbackValue: String): String =
    cursor.getString(columnName, fallbackValue)
