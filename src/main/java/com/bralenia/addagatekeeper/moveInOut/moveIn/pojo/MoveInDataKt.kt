/*
 * Rebuilds a MoveInData from the cursor's current row, reading each column by name through
 * CursorUtils with a fallback value, so the cursor must already sit on a row.
 */
package com.bralenia.addagatekeeper.moveInOut.moveIn.pojo

import android.database.Cursor
import com.bralenia.addagatekeeper.utils.CursorUtils

fun Cursor.getMoveInData(): MoveInData {
    val data = MoveInData()
    data.localId =
        CursorUtils.getString(this, "_id", "")
    data.flat =
        CursorUtils.getString(this, "flat_name", "")
    data.flatId = CursorUtils.getLong(this, "flat_id", 0L)
    data.residentName =
        CursorUtils.getString(this, "resident_name", "")
    data.mobileNumber =
        CursorUtils.getString(this, "mobile_number", "")
    data.vehicleNumber =
        CursorUtils.getString(this, "vehicle", "")
    data.imageUrl =
        CursorUtils.getString(this, "image_url", "")
    data.date = CursorUtils.getString(this, "date", "")
    data.isOwner = CursorUtils.getInt(this, "user_status", 0)
    data.requestStatus = CursorUtils.getInt(
        this,
        "requested_status",
        0
    )
    // Unlike the other numeric columns, sync_status falls back to -1 rather than 0, so a row read
    // without that value does not match a 0 or 1 check.
    data.syncStatus = CursorUtils.getInt(this, "sync_status", -1)
    return data
}
