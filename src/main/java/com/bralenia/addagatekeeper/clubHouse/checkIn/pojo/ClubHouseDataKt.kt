/*
 * Builds a ClubHouseData from the cursor's current row, reading each column through CursorUtils
 * with an empty-string or zero default; the cursor is never moved here.
 */
@file:JvmName("ClubHouseDataKt")

package com.bralenia.addagatekeeper.clubHouse.checkIn.pojo

import android.database.Cursor

import com.bralenia.addagatekeeper.utils.CursorUtils

fun Cursor.getClubHouseData(): ClubHouseData {
    val data = ClubHouseData()
    data.name = CursorUtils.getString(this, "name", "")
    // residentId is taken from the row's _id column.
    data.residentId = CursorUtils.getLong(this, "_id", 0)
    data.residentStatus = CursorUtils.getString(this, "status", "")
    data.userImage = CursorUtils.getString(this, "owner_image", "")
    data.checkInId = CursorUtils.getString(this, "check_in_id", "")
    data.checkInStatus = CursorUtils.getInt(
        this,
        "check_in_status",
        0
    )
    data.facilities = CursorUtils.getString(this, "facilities", "")
    data.notes = CursorUtils.getString(this, "notes", "")
    data.flatId = CursorUtils.getLong(this, "flat_id", 0)
    // For block "A" and flat "101", flat becomes "A - 101"; a null or blank block leaves just
    // "101".
    val flat = CursorUtils.getString(this, "flat", "")
    val block = CursorUtils.getString(this, "block", "")
    // Prefix the flat number with its block name when one is set
    data.flat = if (block.isNullOrBlank().not()) "$block - $flat" else flat
    return data
}
