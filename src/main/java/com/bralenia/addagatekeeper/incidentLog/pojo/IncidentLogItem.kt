/*
 * Serializable record of one incident log entry, built either from id, category and description or
 * from a database Cursor row. The Cursor constructor maps column names to properties: "_id",
 * "category" and "detail" fill the three constructor values, and the remaining columns fill the
 * extra fields. Equality, hashing and toString use only id, category and description, so two items
 * that differ only in path, gate, time or location are still equal.
 */
package com.bralenia.addagatekeeper.incidentLog.pojo

import android.database.Cursor
import com.bralenia.addagatekeeper.utils.CursorUtils
import java.io.Serializable

class IncidentLogItem(
        val id: String,
        val category: String,
        val description: String
) : Serializable {

    /**
     * Unlike the fields below, serverId has a public setter and can be changed after construction.
     */
    var serverId: Long = 0L
    var refId: String = ""
        private set
    var refData: String = ""
        private set
    var gate: String = ""
        private set
    var time: String = ""
        private set
    var filePath: String = ""
        private set
    var imagePath: String = ""
        private set
    var incident_latitude: String = ""
        private set
    var incident_longitude: String = ""
        private set


    /**
     * Missing values fall back to the defaults passed to CursorUtils: an empty string for text and
     * 0L for server_id.
     */
    constructor(cursor: Cursor) : this(
            CursorUtils.getString(cursor, "_id", ""),
            CursorUtils.getString(cursor, "category", ""),
            CursorUtils.getString(cursor, "detail", "")) {
        serverId = CursorUtils.getLong(cursor, "server_id", 0L)
        refId = CursorUtils.getString(cursor, "ref_id", "")
        refData = CursorUtils.getString(cursor, "ref_data", "")
        gate = CursorUtils.getString(cursor, "gate", "")
        time = CursorUtils.getString(cursor, "time", "")
        filePath = CursorUtils.getString(cursor, "file", "")
        imagePath = CursorUtils.getString(cursor, "image", "")
        incident_latitude = CursorUtils.getString(cursor, "latitude", "")
        incident_longitude = CursorUtils.getString(cursor, "longitude", "")
    }


    /**
     * Identity is checked first. A non-IncidentLogItem, including null, is unequal.
     */
    override fun equals(other: Any?): Boolean {
        when {
            this === other -> return true
            other !is IncidentLogItem -> return false
        }

        when {
            id != other.id -> return false
            category != other.category -> return false
            description != other.description -> return false
            else -> return true
        }
    }

    /**
     * Combines the same three fields as equals with a multiplier of 31, so items that are equal
     * always hash alike.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + category.hashCode()
        result = 31 * result + description.hashCode()
        return result
    }

    override fun toString(): String {
        return "IncidentLogItem(id=$id, category=$category, description=$description)"
    }
}
