/*
 * Maps a MoveOutServerData to a new row with a fresh id from Utils.generateLocalId and the server
 * fields copied over. It sets requested_status 2 and sync_status 1. user_status is 1 when
 * owner_status equals "Owner" ignoring case, so "owner" gives 1 and "Tenant" gives 0.
 */
@file:JvmName("MoveOutServerDataKt")

package com.bralenia.addagatekeeper.moveInOut.moveOut.pojo

import android.content.ContentValues
import com.bralenia.addagatekeeper.helpers.Utils

fun MoveOutServerData.getContentValue(): ContentValues = ContentValues().apply {
    put("_id", Utils.generateLocalId())
    put("server_id", id)
    put("resident_id", owner_id)
    put("resident_name", name)
    put("image_url", image)
    put("flat_id", flat_id)
    put("flat_name", flat_name)
    put("requested_status", 2)
    put("sync_status", 1)
    put("user_status", if (owner_status?.equals("Owner", ignoreCase = true) == true) 1 else 0)
}
