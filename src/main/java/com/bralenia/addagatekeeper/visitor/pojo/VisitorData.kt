/*
 * VisitorData carries one visitor record between three forms: a database row read through the
 * Cursor constructor, ContentValues built by getContentValues for writing back, and a Parcel for
 * passing the record between Android components through writeToParcel and CREATOR. The row and
 * parcel paths do not cover the same fields. apt_id, gateIn, gateOut, byIn, byOut, file_id, count
 * and status travel only through the parcel. visitor_id is read from the "local_id" column but
 * never written back. Gson reads and writes otp under the key "expected_visitor_otp".
 */
package com.bralenia.addagatekeeper.visitor.pojo

import android.content.ContentValues
import android.database.Cursor
import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName
import com.bralenia.addagatekeeper.visitor.VisitorHelper

class VisitorData() : Parcelable {
    var name: String? = ""
    var mobile: String? = ""
    var timeIn: String? = ""
    var timeOut: String? = ""
    var reason: String? = ""
    var expected_date: String? = ""
    var vehicle: String? = "" //vehicle
    var toVisit: String? = "" //to visit
    var flatValue: String? = "" // flat
    private var intercom: String? = "" // intercom
    var ownerName: String? = ""
    var notes: String? = ""
    var file_url: String? = ""
    var local_file_uri: String? = ""
    var allFlat: String? = ""
    var flatApprovalStatus: String? = ""
    var verificationId: String? = ""

    var _id: Long = 0
    var visitor_id: Long = 0
    @SerializedName("expected_visitor_otp")
    private var otp: Long = 0
    /**
     * The Cursor constructor fills this from the "frequent_table_id" column, while the private
     * frequent_table_id field is set only from a parcel. getContentValues writes this value to
     * that column unless it is 0.
     */
    var fav_visitor_id: Long = 0 //frequent_table_id
    var type: VisitorHelper.VisitorType? = null
    var syncStatus = 0
    var is_expected = 0
    var fav = 0
    var approvalMethod = 0

    var apt_id: Long = 0
    var gateIn: String? = null
    var gateOut: String? = null
    var byIn: Long = 0
    var byOut: Long = 0
    private var file_id = 0
    private var count = 0
    var status = 0
    private var frequent_table_id: Long = 0

    /**
     * Reads values in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field on one side only shifts every later value into the wrong field, or makes a read fail
     * on the type.
     */
    constructor(parcel: Parcel) : this() {
        _id = parcel.readLong()
        visitor_id = parcel.readLong()
        apt_id = parcel.readLong()
        otp = parcel.readLong()
        name = parcel.readString()
        mobile = parcel.readString()
        gateIn = parcel.readString()
        gateOut = parcel.readString()
        timeIn = parcel.readString()
        timeOut = parcel.readString()
        byIn = parcel.readLong()
        byOut = parcel.readLong()
        reason = parcel.readString()
        fav = parcel.readInt()
        file_id = parcel.readInt()
        is_expected = parcel.readInt()
        count = parcel.readInt()
        expected_date = parcel.readString()
        vehicle = parcel.readString()
        status = parcel.readInt()
        syncStatus = parcel.readInt()
        toVisit = parcel.readString()
        flatValue = parcel.readString()
        intercom = parcel.readString()
        ownerName = parcel.readString()
        notes = parcel.readString()
        frequent_table_id = parcel.readLong()
        fav_visitor_id = parcel.readLong()
        file_url = parcel.readString()
        local_file_uri = parcel.readString()
        allFlat = parcel.readString()
        flatApprovalStatus = parcel.readString()
        approvalMethod = parcel.readInt()
        verificationId = parcel.readString()
    }

    /**
     * A null cursor leaves every field at its declared default. Otherwise the caller must already
     * have moved the cursor onto a row. Each column is looked up by name, and an index of -1 means
     * the query did not select it, so that field gets the default shown in its else branch.
     */
    constructor(cursor: Cursor?) : this() {
        if (cursor == null)
            return
        _id = if (cursor.getColumnIndex("_id") != -1)
            cursor.getLong(cursor.getColumnIndex("_id")) else 0

        verificationId = if (cursor.getColumnIndex("verification_id") != -1)
            cursor.getString(cursor.getColumnIndex("verification_id")) else ""

        visitor_id = if (cursor.getColumnIndex("local_id") != -1)
            cursor.getLong(cursor.getColumnIndex("local_id")) else 0

        otp = if (cursor.getColumnIndex("otp") != -1)
            cursor.getLong(cursor.getColumnIndex("otp")) else 0

        fav_visitor_id = if (cursor.getColumnIndex("frequent_table_id") != -1)
            cursor.getLong(cursor.getColumnIndex("frequent_table_id")) else 0

        name = if (cursor.getColumnIndex("name") != -1) cursor.getString(cursor.getColumnIndex("name")) else ""

        mobile = if (cursor.getColumnIndex("mobile") != -1) cursor.getString(cursor.getColumnIndex("mobile")) else ""

        // valueOf throws when the stored text matches no VisitorType constant name exactly. A
        // missing column means REGULAR, a NULL type VISITOR.
        type = if (cursor.getColumnIndex("type") != -1) cursor.getString(cursor.getColumnIndex("type"))?.let { VisitorHelper.VisitorType.valueOf(it) } ?: VisitorHelper.VisitorType.VISITOR else VisitorHelper.VisitorType.REGULAR

        // A missing in_time column, like a missing expected_date column, yields the zero timestamp
        // text instead of the empty string the other text fields get.
        timeIn = if (cursor.getColumnIndex("in_time") != -1) cursor.getString(cursor.getColumnIndex("in_time")) else "0000-00-00 00:00:00"

        timeOut = if (cursor.getColumnIndex("out_time") != -1) cursor.getString(cursor.getColumnIndex("out_time")) else ""

        // A missing sync_status column reads as 1. A row that does have the column keeps whatever
        // it stores, including 0.
        syncStatus = if (cursor.getColumnIndex("sync_status") != -1) cursor.getInt(cursor.getColumnIndex("sync_status")) else 1
        is_expected = if (cursor.getColumnIndex("is_expected") != -1)
            cursor.getInt(cursor.getColumnIndex("is_expected")) else 0

        expected_date = if (cursor.getColumnIndex("expected_date") != -1)
            cursor.getString(cursor.getColumnIndex("expected_date")) else "0000-00-00 00:00:00"
        // fav comes from the "is_regular" column. getContentValues recomputes that column from
        // type, so fav itself never reaches the database.
        fav = if (cursor.getColumnIndex("is_regular") != -1) cursor.getInt(cursor.getColumnIndex("is_regular")) else 0

        intercom = if (cursor.getColumnIndex("intercom") != -1) cursor.getString(cursor.getColumnIndex("intercom")) else ""

        flatValue = if (cursor.getColumnIndex("flat") != -1) cursor.getString(cursor.getColumnIndex("flat")) else ""

        ownerName = if (cursor.getColumnIndex("flat_owner") != -1) cursor.getString(cursor.getColumnIndex("flat_owner")) else ""

        toVisit = if (cursor.getColumnIndex("to_visit") != -1) cursor.getString(cursor.getColumnIndex("to_visit")) else ""

        vehicle = if (cursor.getColumnIndex("vehicle_number") != -1) cursor.getString(cursor.getColumnIndex("vehicle_number")) else ""

        notes = if (cursor.getColumnIndex("notes") != -1) cursor.getString(cursor.getColumnIndex("notes")) else ""

        reason = if (cursor.getColumnIndex("reason") != -1) cursor.getString(cursor.getColumnIndex("reason")) else ""

        local_file_uri = if (cursor.getColumnIndex("local_img") != -1) cursor.getString(cursor.getColumnIndex("local_img")) else ""
        file_url = if (cursor.getColumnIndex("server_img") != -1) cursor.getString(cursor.getColumnIndex("server_img")) else ""

        approvalMethod = if (cursor.getColumnIndex("approval_method") != -1) cursor.getInt(cursor.getColumnIndex("approval_method")) else 0
        allFlat = if (cursor.getColumnIndex("all_flats") != -1) cursor.getString(cursor.getColumnIndex("all_flats")) else ""

        flatApprovalStatus = if (cursor.getColumnIndex("flat_approval_status") != -1) cursor.getString(cursor.getColumnIndex("flat_approval_status")) else ""
    }

    /**
     * Builds the row that matches the Cursor constructor's column names, so a record read from a
     * cursor can be written back. Several columns are derived here rather than copied.
     */
    fun getContentValues(): ContentValues {
        val cv = ContentValues()
        cv.put("_id", _id)
        cv.put("verification_id", verificationId)
        cv.put("otp", otp)
        // For example, with fav_visitor_id 0 and frequent_table_id 17, the column gets 17. With
        // fav_visitor_id 5, it gets 5 whatever frequent_table_id holds.
        cv.put("frequent_table_id", if(fav_visitor_id==0L) frequent_table_id else fav_visitor_id)
        cv.put("name", name)
        // Removes every space, so "98 76 54" is stored as "987654". A null mobile is stored as an
        // empty string.
        cv.put("mobile", mobile?.replace(" ".toRegex(), "") ?: "")
        // Stores the enum constant's name, which the Cursor constructor turns back with valueOf. A
        // null type is stored as VISITOR.
        cv.put("type", (type ?: VisitorHelper.VisitorType.VISITOR).toString())
        cv.put("in_time", timeIn)
        cv.put("out_time", timeOut)
        // A syncStatus of 0 is stored as 2, and any other value is stored unchanged.
        cv.put("sync_status", if (syncStatus == 0) 2 else syncStatus)
        // Derived from type, not from the is_expected field. A record with type EXPECTED stores 1
        // even when is_expected holds 0.
        cv.put("is_expected", if(type==VisitorHelper.VisitorType.EXPECTED) 1 else 0)
        cv.put("expected_date", expected_date)
        // Also derived from type. A REGULAR record stores 1 here whatever fav holds.
        cv.put("is_regular", if(type==VisitorHelper.VisitorType.REGULAR) 1 else 0)
        cv.put("intercom", intercom)
        cv.put("flat", flatValue)
        cv.put("flat_owner", ownerName)
        cv.put("to_visit", toVisit)
        cv.put("vehicle_number", vehicle)
        cv.put("notes", notes)
        cv.put("reason", reason)
        // The literal text "null", in any letter case, becomes an empty string. A real null fails
        // the equals check and is stored as null.
        cv.put("local_img", if (! "null".equals(local_file_uri, ignoreCase = true)) local_file_uri else "")
        cv.put("server_img", file_url)
        cv.put("approval_method", approvalMethod)
        cv.put("all_flats", allFlat)
        cv.put("flat_approval_status", flatApprovalStatus)
        return cv
    }

    /**
     * The write order is the read order of the Parcel constructor. Both must change together.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(_id)
        parcel.writeLong(visitor_id)
        parcel.writeLong(apt_id)
        parcel.writeLong(otp)
        parcel.writeString(name)
        parcel.writeString(mobile)
        parcel.writeString(gateIn)
        parcel.writeString(gateOut)
        parcel.writeString(timeIn)
        parcel.writeString(timeOut)
        parcel.writeLong(byIn)
        parcel.writeLong(byOut)
        parcel.writeString(reason)
        parcel.writeInt(fav)
        parcel.writeInt(file_id)
        parcel.writeInt(is_expected)
        parcel.writeInt(count)
        parcel.writeString(expected_date)
        parcel.writeString(vehicle)
        parcel.writeInt(status)
        parcel.writeInt(syncStatus)
        parcel.writeString(toVisit)
        parcel.writeString(flatValue)
        parcel.writeString(intercom)
        parcel.writeString(ownerName)
        parcel.writeString(notes)
        parcel.writeLong(frequent_table_id)
        parcel.writeLong(fav_visitor_id)
        parcel.writeString(file_url)
        parcel.writeString(local_file_uri)
        parcel.writeString(allFlat)
        parcel.writeString(flatApprovalStatus)
        parcel.writeInt(approvalMethod)
        parcel.writeString(verificationId)
    }

    /**
     * 0 means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion object CREATOR gives the class the static CREATOR field that Android
     * looks up to rebuild a VisitorData from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<VisitorData> {
        override fun createFromParcel(parcel: Parcel): VisitorData {
            return VisitorData(parcel)
        }

        /**
         * Only allocates the array. Its slots stay null until the caller fills them.
         */
        override fun newArray(size: Int): Array<VisitorData?> {
            return arrayOfNulls(size)
        }
    }
}
