/*
 * Builds a clubhouse check-out record from the current row of a database cursor, reading each
 * column through CursorUtils with an empty-string or zero default.
 */
package com.bralenia.addagatekeeper.clubHouse.checkOut.pojo

import android.database.Cursor

import com.bralenia.addagatekeeper.utils.CursorUtils

fun Cursor.getClubHouseCheckOutPostData(): ClubHouseCheckOutPostData {

    val checkoutPost = ClubHouseCheckOutPostData()
    // The row's _id column becomes local_id, and its time column becomes checkout_time.
    checkoutPost.local_id = CursorUtils.getString(this, "_id", "")
    checkoutPost.resident_id = CursorUtils.getLong(this,"resident_id", 0L)
    checkoutPost.flat_id = CursorUtils.getLong(this, "flat_id", 0L)
    checkoutPost.checkout_time = CursorUtils.getString(this, "time", "")
    checkoutPost.facilities = CursorUtils.getString(this, "facilities", "")
    checkoutPost.gate = CursorUtils.getString(this, "gate", "")

    return checkoutPost
}
