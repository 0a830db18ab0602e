/*
 * Holds one visitor record and converts it between four forms: a database cursor row,
 * ContentValues for writing back, an Android Parcel, and a notification JsonObject, with Gson
 * annotations naming two fields for JSON. The cursor constructor and getContentValues map fields
 * to column names that often differ from the field names. writeToParcel and CREATOR rely on the
 * same positional field order, so the two must change together. isVaccinated reads a flag out of
 * the JSON text kept in meta.
 */
package com.bralenia.addagatekeeper.visitor.pojo

import android.content.ContentValues
import android.database.Cursor
import android.os.Parcel
import android.os.Parcelable

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.annotations.SerializedName
import com.bralenia.addagatekeeper.utils.CursorUtils
import com.bralenia.addagatekeeper.utils.CursorUtils.getString
import com.bralenia.addagatekeeper.utils.JsonUtils.getInt
import com.bralenia.addagatekeeper.utils.JsonUtils.getLong
import com.bralenia.addagatekeeper.utils.JsonUtils.getString
import com.bralenia.addagatekeeper.visitor.VisitorHelper

/**
 * Every property has a default, which lets the cursor constructor and fromNotifJson start from
 * this() and set only the fields their source carries; the rest keep these defaults.
 */
data class Visitor(
    var _id: Long = 0,
    var visitor_id: Long = 0,
    var apt_id: Long = 0,
    @SerializedName(value = "expected_visitor_otp", alternate = ["otp"])
    var otp: Long = 0,
    var name: String? = "",
    var mobile: String? = "",
    var gateIn: String? = null,
    var gateOut: String? = null,
    var timeIn: String? = "",
    var timeOut: String? = "",
    var byIn: Long = 0,
    var byOut: Long = 0,
    var reason: String? = "",
    var fav: Int = 0,
    var file_id: Int = 0,
    var is_expected: Int = 0,
    var count: Int = 0,
    var expected_date: String? = "",
    var vehicle: String? = "",
    var status: Int = 0,
    var syncStatus: Int = 0,
    var toVisit: String? = "",
    var flatValue: String? = "",
    var intercom: String? = "",
    var ownerName: String? = "",
    var notes: String? = "",
    var frequent_table_id: Long = 0,
    var fav_visitor_id: Long = 0,
    var file_url: String? = "",
    var local_file_uri: String? = "",
    var type: VisitorHelper.VisitorType? = null,
    var should_match_company: Int = 0,
    var delivery_type: Int = 0,
    var allFlat: String? = "",
    var flatApprovalStatus: String? = "",
    var approvedBy: String? = "",
    @SerializedName("checked_out_by")
    var checkedOutBy: String? = "",
    var approvalMethod: Int = 0,
    var matchedExpectedIds: String? = null,
    var verificationId: String? = "",
    var temperature: String? = "",
    var is_contact_less: Int = 0,
    var meta: String? = ""
) : Parcelable {

    // Reads each field by column name, with the given fallback for that column; visitor_id comes
    // from local_id and fav_visitor_id from frequent_table_id. apt_id, gateIn, gateOut, byIn,
    // byOut, is_contact_less and the other unread fields keep their defaults.
    constructor(cursor: Cursor) : this() {
        _id = CursorUtils.getLong(cursor, "_id", 0)
        verificationId = CursorUtils.getString(cursor, "verification_id", "")
        visitor_id = CursorUtils.getLong(cursor, "local_id", 0)
        otp = CursorUtils.getLong(cursor, "otp", 0)
        fav_visitor_id = CursorUtils.getLong(cursor, "frequent_table_id", 0)
        name = CursorUtils.getString(cursor, "name", "")
        mobile = CursorUtils.getString(cursor, "mobile", "")
        // When the type column reads as null the visitor becomes VISITOR; a non-null text that is
        // not an exact VisitorType name makes valueOf throw IllegalArgumentException.
        cursor.getString("type")
            ?.let { type = VisitorHelper.VisitorType.valueOf(it) } ?: run { type = VisitorHelper.VisitorType.VISITOR }
        timeIn = CursorUtils.getString(cursor, "in_time", "0000-00-00 00:00:00")
        timeOut = CursorUtils.getString(cursor, "out_time", "")
        syncStatus = CursorUtils.getInt(cursor, "sync_status", 1)
        is_expected = CursorUtils.getInt(cursor, "is_expected", 0)
        expected_date = CursorUtils.getString(cursor, "expected_date", "0000-00-00 00:00:00")
        fav = CursorUtils.getInt(cursor, "is_regular", 0)
        intercom = CursorUtils.getString(cursor, "intercom", "")
        flatValue = CursorUtils.getString(cursor, "flat", "")
        ownerName = CursorUtils.getString(cursor, "flat_owner", "")
        toVisit = CursorUtils.getString(cursor, "to_visit", "")
        vehicle = CursorUtils.getString(cursor, "vehicle_number", "")
        notes = CursorUtils.getString(cursor, "notes", "")
        reason = CursorUtils.getString(cursor, "reason", "")
        local_file_uri = CursorUtils.getString(cursor, "local_img", "")
        file_url = CursorUtils.getString(cursor, "server_img", "")
        approvalMethod = CursorUtils.getInt(cursor, "approval_method", 0)
        // Read without a default, so matchedExpectedIds may stay null, unlike most string fields
        // here.
        matchedExpectedIds = cursor.getString("matched_expected_ids")
        allFlat = CursorUtils.getString(cursor, "all_flats", "")
        flatApprovalStatus = CursorUtils.getString(cursor, "flat_approval_status", "")
        approvedBy = CursorUtils.getString(cursor, "checked_by", "")
        checkedOutBy = CursorUtils.getString(cursor, "checked_out_by", "")
        temperature = CursorUtils.getString(cursor, "temperature", "")
        meta = CursorUtils.getString(cursor, "meta", "")
    }

    // Builds the row written to storage, using the same column names the cursor constructor reads.
    // Some columns are derived rather than copied (frequent_table_id, sync_status, is_expected,
    // is_regular, local_img), and visitor_id is not written at all.
    fun getContentValues(): ContentValues = ContentValues().apply {
        put("_id", _id)
        put("verification_id", verificationId)
        put("otp", otp)
        // Prefers fav_visitor_id when set, e.g. fav_visitor_id 42 and frequent_table_id 7 store
        // 42, while fav_visitor_id 0 stores 7.
        put("frequent_table_id", if (fav_visitor_id != 0L) fav_visitor_id else frequent_table_id)
        put("name", name)
        // For example "98 765 43210" is stored as "9876543210", and a null mobile is stored as an
        // empty string.
        put("mobile", mobile?.filterNot { it.isWhitespace() } ?: "") //strip all whitespace from mobile string

        // A null type is stored as a null column, which the cursor constructor reads back as
        // VISITOR.
        put("type", type?.toString())
        put("in_time", timeIn)
        put("out_time", timeOut)
        // A syncStatus of 0 is written as 2; any other value is written unchanged.
        put("sync_status", if (syncStatus != 0) syncStatus else 2)
        // is_expected and is_regular come from type, not from the is_expected and fav fields, so
        // type must be set correctly before saving.
        put("is_expected", if (type == VisitorHelper.VisitorType.EXPECTED) 1 else 0)
        put("expected_date", expected_date)
        put("is_regular", if (type == VisitorHelper.VisitorType.REGULAR) 1 else 0)
        put("intercom", intercom)
        put("flat", flatValue)
        put("flat_owner", ownerName)
        put("to_visit", toVisit)
        put("vehicle_number", vehicle)
        put("notes", notes)
        put("reason", reason)

        // Stores an empty string when local_file_uri is null or equals the text "null" in any
        // letter case, e.g. "NULL"; any other value is stored unchanged.
        put("local_img", if(local_file_uri?.equals("null", true) == false) local_file_uri else "")
        put("server_img", file_url)

        put("approval_method", approvalMethod)
        put("matched_expected_ids", matchedExpectedIds)
        put("all_flats", allFlat)
        put("flat_approval_status", flatApprovalStatus)
        put("checked_by", approvedBy)
        put("checked_out_by", checkedOutBy)
        put("temperature", temperature)
        put("meta", meta)
    }

    // Parses meta as JSON and returns true only when it is a JSON object whose is_vaccinated reads
    // as 1; JSON that is not an object gives false, and malformed text makes the Gson parser
    // throw.
    fun isVaccinated(): Boolean = (JsonParser.parseString(meta)?.takeIf { it.isJsonObject }?.asJsonObject?.getInt("is_vaccinated") == 1)

    // The contact-less flag is neither read from the cursor nor written to ContentValues, so it
    // survives only in memory and through the Parcel.
    fun isContactLess() = (is_contact_less == 1)

    fun setContactLess() {
        is_contact_less = 1
    }

    override fun describeContents(): Int = 0

    // Writes every field in constructor order; CREATOR reads them back positionally, so any field
    // added, removed or reordered here must move the same way in createFromParcel.
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(_id)
        out.writeLong(visitor_id)
        out.writeLong(apt_id)
        out.writeLong(otp)
        out.writeString(name)
        out.writeString(mobile)
        out.writeString(gateIn)
        out.writeString(gateOut)
        out.writeString(timeIn)
        out.writeString(timeOut)
        out.writeLong(byIn)
        out.writeLong(byOut)
        out.writeString(reason)
        out.writeInt(fav)
        out.writeInt(file_id)
        out.writeInt(is_expected)
        out.writeInt(count)
        out.writeString(expected_date)
        out.writeString(vehicle)
        out.writeInt(status)
        out.writeInt(syncStatus)
        out.writeString(toVisit)
        out.writeString(flatValue)
        out.writeString(intercom)
        out.writeString(ownerName)
        out.writeString(notes)
        out.writeLong(frequent_table_id)
        out.writeLong(fav_visitor_id)
        out.writeString(file_url)
        out.writeString(local_file_uri)
        // presence flag, followed by the enum name when present
        val type = this.type
        if (type == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeString(type.name)
        }
        out.writeInt(should_match_company)
        out.writeInt(delivery_type)
        out.writeString(allFlat)
        out.writeString(flatApprovalStatus)
        out.writeString(approvedBy)
        out.writeString(checkedOutBy)
        out.writeInt(approvalMethod)
        out.writeString(matchedExpectedIds)
        out.writeString(verificationId)
        out.writeString(temperature)
        out.writeInt(is_contact_less)
        out.writeString(meta)
    }

    companion object {

        @JvmField
        val CREATOR = object : Parcelable.Creator<Visitor> {
            // Each read feeds the next constructor argument, and Kotlin evaluates arguments left
            // to right, so the read order matches the write order. For type, a leading 0 gives
            // null; any other value is followed by the enum name, which is why the !! on that read
            // holds for parcels written by writeToParcel.
            override fun createFromParcel(source: Parcel): Visitor = Visitor(
                source.readLong(), source.readLong(), source.readLong(), source.readLong(),
                source.readString(), source.readString(), source.readString(), source.readString(),
                source.readString(), source.readString(), source.readLong(), source.readLong(),
                source.readString(), source.readInt(), source.readInt(), source.readInt(), source.readInt(),
                source.readString(), source.readString(), source.readInt(), source.readInt(),
                source.readString(), source.readString(), source.readString(), source.readString(),
                source.readString(), source.readLong(), source.readLong(), source.readString(),
                source.readString(),
                if (source.readInt() == 0) null else VisitorHelper.VisitorType.valueOf(source.readString()!!),
                source.readInt(), source.readInt(), source.readString(), source.readString(),
                source.readString(), source.readString(), source.readInt(), source.readString(),
                source.readString(), source.readString(), source.readInt(), source.readString()
            )
            // Returns an array of nulls of the requested size, which Parcel fills when unpacking a
            // list of visitors.
            override fun newArray(size: Int): Array<Visitor?> = arrayOfNulls(size)
        }

        /**
         * Builds a walk-in visitor from a notification payload whose keys differ from the column
         * names: flats fills flatValue and category fills reason. type is fixed to VISITOR
         * regardless of the payload, toVisit falls back to "[]", and timeIn falls back to the same
         * zero timestamp the cursor constructor uses.
         */
        @JvmStatic
        fun fromNotifJson(json: JsonObject): Visitor = Visitor().apply {
            _id = json.getLong("_id")
            name = json.getString("name")
            mobile = json.getString("mobile")
            type = VisitorHelper.VisitorType.VISITOR
            timeIn = json.getString("timeIn", "0000-00-00 00:00:00")
            toVisit = json.getString("toVisit", "[]")
            flatValue = json.getString("flats", "")
            vehicle = json.getString("vehicle", "")
            notes = json.getString("notes", "")
            reason = json.getString("category", "")
            file_url = json.getString("file_url", "")
            gateIn = json.getString("gateIn", "")
            // Set to 1, the same value the cursor constructor assumes when sync_status is missing.
            syncStatus = 1
            meta = json.getString("meta", "")
        }
    }
}
