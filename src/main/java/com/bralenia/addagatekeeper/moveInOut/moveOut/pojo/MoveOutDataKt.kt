/*
 * Builds a MoveOutData from the cursor's current row, one column per field, so the cursor must
 * already be positioned on a row. The last argument of each CursorUtils call is the fallback value
 * it is given. is_owner comes from user_status with fallback 1, and requested_status and
 * sync_status fall back to -1.
 */
@file:JvmName("MoveOutDataKt")

package com.bralenia.addagatekeeper.moveInOut.moveOut.pojo

import android.database.Cursor
import com.bralenia.addagatekeeper.utils.CursorUtils

fun Cursor.getMoveOutData(): MoveOutData = MoveOutData().apply {
    localId = CursorUtils.getString(this@getMoveOutData, "_id", "")
    serverId = CursorUtils.getLong(this@getMoveOutData, "server_id", 0L)
    flatId = CursorUtils.getLong(this@getMoveOutData, "flat_id", 0L)
    flat = CursorUtils.getString(this@getMoveOutData, "flat_name", "")
    residentId = CursorUtils.getLong(this@getMoveOutData, "resident_id", 0L)
    residentName = CursorUtils.getString(this@getMoveOutData, "resident_name", "")
    imageUrl = CursorUtils.getString(this@getMoveOutData, "image_url", "")
    date  = CursorUtils.getString(this@getMoveOutData, "date", "")
    vehicle = CursorUtils.getString(this@getMoveOutData, "vehicle", "")
    requestStatus = CursorUtils.getInt(this@getMoveOutData, "requested_status", -1)
    is_owner = CursorUtils.getInt(this@getMoveOutData, "user_status", 1)
    syncStatus = CursorUtils.getInt(this@getMoveOutData, "sync_status", -1)
}
