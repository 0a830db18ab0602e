/*
 * Holds one regular visitor's record and converts it between four forms: a database Cursor row, a
 * ContentValues map for writing back, a Parcel, and the Visitor model. Gson reads JSON "image_url"
 * or "file_url" into img_url and "toVisit" into flatId. Several columns use names that differ from
 * the property names, such as frequent_table_id, local_img, vehicle_number, flat_id and
 * sync_status. The Parcel constructor and writeToParcel must list fields in the same order.
 */
package com.bralenia.addagatekeeper.visitor.pojo

import android.content.ContentValues
import android.database.Cursor
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.bralenia.addagatekeeper.utils.CursorUtils
import com.bralenia.addagatekeeper.visitor.VisitorHelper

/**
 * Every property has a default, so the no-argument call this() gives ids of 0, syncStatus 0 and
 * empty strings, and the secondary constructors overwrite from there.
 */
class RegularVisitor(
        var _id: Long = 0L,
        var local_id: Long = 0L,
        var fav_visitor_id: Long = 0L,
        var name: String? = "",
        var mobile: String? = "",
        @SerializedName(value = "image_url", alternate = ["file_url"])
        var img_url: String? = "",
        var local_file_uri: String? = "",
        var vehicle: String? = "",
        @SerializedName(value = "toVisit")
        var flatId: String? = "",
        var reason: String? = "",
        var notes: String? = "",
        var syncStatus: Int = 0,
        var meta: String? = ""
) : Parcelable {

    /**
     * Android rebuilds parcelled instances through this CREATOR, which delegates to the Parcel
     * constructor.
     */
    companion object CREATOR : Parcelable.Creator<RegularVisitor> {
        override fun createFromParcel(parcel: Parcel): RegularVisitor {
            return RegularVisitor(parcel)
        }

        /**
         * Returns an array of the requested size filled with nulls, as the Parcelable.Creator
         * contract expects.
         */
        override fun newArray(size: Int): Array<RegularVisitor?> {
            return arrayOfNulls(size)
        }
    }

    // Reads fields in the same order writeToParcel writes them
    constructor(parcel: Parcel) : this(
            parcel.readLong(),
            parcel.readLong(),
            parcel.readLong(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
            parcel.readInt(),
            parcel.readString()
    )

    /**
     * Reads each property by column name through CursorUtils, passing 0L, "" or 0 as the default
     * argument.
     */
    constructor(cursor: Cursor) : this() {
        this._id = CursorUtils.getLong(cursor, "_id", 0L)
        this.local_id = CursorUtils.getLong(cursor, "local_id", 0L)
        // The column is frequent_table_id, while the property is fav_visitor_id, and contentValues
        // writes it back under the same column name.
        this.fav_visitor_id = CursorUtils.getLong(cursor, "frequent_table_id", 0L)
        this.name = CursorUtils.getString(cursor, "name", "")
        this.mobile = CursorUtils.getString(cursor, "mobile", "")
        this.img_url = CursorUtils.getString(cursor, "img_url", "")
        this.local_file_uri = CursorUtils.getString(cursor, "local_img", "")
        this.vehicle = CursorUtils.getString(cursor, "vehicle_number", "")
        this.flatId = CursorUtils.getString(cursor, "flat_id", "")
        this.reason = CursorUtils.getString(cursor, "reason", "")
        this.notes = CursorUtils.getString(cursor, "notes", "")
        this.syncStatus = CursorUtils.getInt(cursor, "sync_status", 0)
        this.meta = CursorUtils.getString(cursor, "meta", "")
    }

    /**
     * Copies from a Visitor, mapping file_url to img_url and toVisit to flatId; local_id and
     * syncStatus are not set and keep their default of 0.
     */
    constructor(visitor: Visitor) : this() {
        this._id = visitor._id
        this.fav_visitor_id = visitor.fav_visitor_id
        this.name = visitor.name
        this.mobile = visitor.mobile
        this.img_url = visitor.file_url
        this.local_file_uri = visitor.local_file_uri
        this.vehicle = visitor.vehicle
        this.flatId = visitor.toVisit
        this.reason = visitor.reason
        this.notes = visitor.notes
        this.meta = visitor.meta
    }

    /**
     * Builds a new map on each access, writing _id but not local_id, so local_id is never written
     * by this getter.
     */
    val contentValues: ContentValues
        get() {
            val contentValues = ContentValues()
            contentValues.put("_id", _id)
            contentValues.put("frequent_table_id", fav_visitor_id)
            contentValues.put("name", name)
            // Strips every whitespace character, so "98 765 43210" becomes "9876543210"; a null
            // mobile is stored as "".
            contentValues.put("mobile", mobile?.replace(Regex("""\s"""), "") ?: "")
            contentValues.put("img_url", img_url)
            // A literal "null" string in any letter case, such as "NULL", is stored as ""; any
            // other value, including a real null, is passed through unchanged.
            contentValues.put("local_img", if (("null"
                            .equals(local_file_uri, ignoreCase = true))) "" else local_file_uri)
            contentValues.put("vehicle_number", vehicle)
            contentValues.put("flat_id", flatId)
            contentValues.put("reason", reason)
            contentValues.put("notes", notes)
            contentValues.put("sync_status", syncStatus)
            contentValues.put("meta", meta)
            return contentValues
        }

    /**
     * Marks the result as a favourite (fav = 1) of type REGULAR; flatId, local_id and syncStatus
     * are not carried over.
     */
    fun toVisitor(): Visitor {
        val visitor = Visitor()
        visitor._id = _id
        visitor.fav_visitor_id = fav_visitor_id
        visitor.name = name
        visitor.mobile = mobile
        visitor.fav = 1
        visitor.type = VisitorHelper.VisitorType.REGULAR
        visitor.vehicle = vehicle
        visitor.reason = reason
        visitor.notes = notes
        visitor.file_url = img_url
        visitor.local_file_uri = local_file_uri
        visitor.meta = meta
        return visitor
    }

    /**
     * Returns 0 because no properties hold file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * The order here (three longs, eight strings, an int, then meta) must match the Parcel
     * constructor exactly, or values shift into the wrong fields.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeLong(_id)
            writeLong(local_id)
            writeLong(fav_visitor_id)
            writeString(name)
            writeString(mobile)
            writeString(img_url)
            writeString(local_file_uri)
            writeString(vehicle)
            writeString(flatId)
            writeString(reason)
            writeString(notes)
            writeInt(syncStatus)
            writeString(meta)
        }
    }

    /**
     * Two instances are equal only when all thirteen properties match; nullable strings compare
     * with ==, so two nulls count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is RegularVisitor) {
            return false
        }
        val visitor = other as RegularVisitor?
        if (_id != visitor!!._id) {
            return false
        }
        if (local_id != visitor.local_id) {
            return false
        }
        if (fav_visitor_id != visitor.fav_visitor_id) {
            return false
        }
        if (name != visitor.name) {
            return false
        }
        if (mobile != visitor.mobile) {
            return false
        }
        if (img_url != visitor.img_url) {
            return false
        }
        if (local_file_uri != visitor.local_file_uri) {
            return false
        }
        if (vehicle != visitor.vehicle) {
            return false
        }
        if (flatId != visitor.flatId) {
            return false
        }
        if (reason != visitor.reason) {
            return false
        }
        if (notes != visitor.notes) {
            return false
        }
        if (syncStatus != visitor.syncStatus) {
            return false
        }
        return meta == visitor.meta
    }

    /**
     * Combines the same thirteen properties that equals compares, using multiplier 31 and 0 for a
     * null string, so equal objects get equal hashes.
     */
    override fun hashCode(): Int {
        var result = _id.hashCode()
        result = 31 * result + local_id.hashCode()
        result = 31 * result + fav_visitor_id.hashCode()
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (mobile?.hashCode() ?: 0)
        result = 31 * result + (img_url?.hashCode() ?: 0)
        result = 31 * result + (local_file_uri?.hashCode() ?: 0)
        result = 31 * result + (vehicle?.hashCode() ?: 0)
        result = 31 * result + (flatId?.hashCode() ?: 0)
        result = 31 * result + (reason?.hashCode() ?: 0)
        result = 31 * result + (notes?.hashCode() ?: 0)
        result = 31 * result + syncStatus
        result = 31 * result + (meta?.hashCode() ?: 0)
        return result
    }

    /**
     * Prints every property, including name and mobile, so any log that contains this string also
     * contains them.
     */
    override fun toString(): String {
        return "RegularVisitor(_id=$_id, local_id=$local_id, fav_visitor_id=$fav_visitor_id, name=$name, mobile=$mobile, img_url=$img_url, local_file_uri=$local_file_uri, vehicle=$vehicle, flatId=$flatId, reason=$reason, notes=$notes, syncStatus=$syncStatus, meta=$meta)"
    }


}
