/*
 * Gives Java callers the class name IncidentLogItemKt for a Cursor extension that maps one query
 * row to an IncidentLogItem. Each field is read by column name, so a query that selects only some
 * columns still maps.
 */
@file:JvmName("IncidentLogItemKt")

package com.bralenia.addagatekeeper.incidentLog.pojo

import android.database.Cursor

// Builds an IncidentLogItem from the cursor's current row; missing columns and null values become empty.
fun Cursor.getIncidentLog(): IncidentLogItem {
    val item = IncidentLogItem("", "", "")
    item.id = if (getColumnIndex("_id") != -1) getString(getColumnIndex("_id")) ?: "" else ""
    // server_id is the one numeric field: a missing column gives 0, and unlike the string fields
    // it has no null fallback here.
    item.serverId = if (getColumnIndex("server_id") != -1) getLong(getColumnIndex("server_id")) else 0.toLong()
    item.refId = if (getColumnIndex("ref_id") != -1) getString(getColumnIndex("ref_id")) ?: "" else ""
    item.refData = if (getColumnIndex("ref_data") != -1) getString(getColumnIndex("ref_data")) ?: "" else ""
    item.category = if (getColumnIndex("category") != -1) getString(getColumnIndex("category")) ?: "" else ""
    // The description field is read from the detail column.
    item.description = if (getColumnIndex("detail") != -1) getString(getColumnIndex("detail")) ?: "" else ""
    item.gate = if (getColumnIndex("gate") != -1) getString(getColumnIndex("gate")) ?: "" else ""
    item.time = if (getColumnIndex("time") != -1) getString(getColumnIndex("time")) ?: "" else ""
    item.filePath = if (getColumnIndex("file") != -1) getString(getColumnIndex("file")) ?: "" else ""
    item.imagePath =
        if (getColumnIndex("image") != -1) getString(getColumnIndex("image")) ?: "" else ""
    return item
}
