/*
 * Holds one expected visitor and moves it between JSON, a local database row, a Parcel and the
 * Visitor model. The Cursor constructor reads the same column names that getContentValues writes,
 * so a saved row reads back with the same values, apart from whitespace removed from the mobile
 * number. The Parcel constructor and writeToParcel must keep one field order. toVisitor converts
 * the record into a Visitor flagged as expected.
 */
package com.bralenia.addagatekeeper.visitor.pojo

import android.content.ContentValues
import android.database.Cursor
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.bralenia.addagatekeeper.utils.CursorUtils
import com.bralenia.addagatekeeper.visitor.VisitorHelper

data class ExpectedVisitor(
    val _id: Long = 0,
    private var name: String? = "",
    private var mobile: String? = "",
    @SerializedName("file_url")
    private var img_url: String? = "",
    @SerializedName("vehicle")
    private var vehicle_number: String? = "",
    @SerializedName("expected_visitor_otp")
    private var otp: String? = "",
    private var qr_code: String? = "",
    private var expected_date: String? = "",
    val should_match_company: Int = 0,
    var delivery_type: Int = 0,
    @SerializedName("flatValue")
    private var flatName: String? = "",
    @SerializedName("toVisit")
    val flatId: String? = "",
    var reason: String? = "",
    var notes: String? = ""
) : Parcelable {

    /**
     * Each column read passes a default to CursorUtils. expected_date gets the zero timestamp
     * string rather than an empty one, the same string toVisitor uses for timeIn. The flat name is
     * read from the flat_name column, although in JSON it arrives as flatValue.
     */
    constructor(cursor: Cursor) : this(
        CursorUtils.getLong(cursor, "_id", 0L),
        CursorUtils.getString(cursor, "name", ""),
        CursorUtils.getString(cursor, "mobile", ""),
        CursorUtils.getString(cursor, "img_url", ""),
        CursorUtils.getString(cursor, "vehicle_number", ""),
        CursorUtils.getString(cursor, "otp", ""),
        CursorUtils.getString(cursor, "qr_code", ""),
        CursorUtils.getString(cursor, "expected_date", "0000-00-00 00:00:00"),
        CursorUtils.getInt(cursor, "should_match_company", 0),
        CursorUtils.getInt(cursor, "delivery_type", 0),
        CursorUtils.getString(cursor, "flat_name", ""),
        CursorUtils.getString(cursor, "flat_id", ""),
        CursorUtils.getString(cursor, "reason", ""),
        CursorUtils.getString(cursor, "notes", "")
    )

    /**
     * Reads fields in exactly the order writeToParcel writes them, using readLong and readInt for
     * the numeric fields. Adding or reordering a field means changing both places.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString()
    )


    fun toVisitor(): Visitor {
        val visitor = Visitor()
        visitor._id = _id
        // A null or non-numeric otp becomes 0. For example, "4821" gives 4821, but "48a1" gives 0.
        visitor.otp = this.otp?.toLongOrNull() ?: 0L
        visitor.name = name
        visitor.mobile = mobile
        visitor.is_expected = 1
        visitor.type = VisitorHelper.VisitorType.EXPECTED
        visitor.timeIn = "0000-00-00 00:00:00"
        visitor.timeOut = ""
        visitor.expected_date = expected_date
        visitor.should_match_company = should_match_company
        visitor.delivery_type = delivery_type
        visitor.flatValue = flatName
        visitor.toVisit = flatId
        visitor.vehicle = vehicle_number
        // When reason is "Others", the free-text notes become the visitor's reason and the
        // visitor's notes are left unset. Any other reason copies both fields unchanged.
        if(reason == "Others") {
            visitor.reason = notes
        } else {
            visitor.reason = reason
            visitor.notes = notes
        }
        visitor.file_url = img_url
        return visitor
    }

    fun getContentValues(): ContentValues {
        val cv = ContentValues()
        cv.put("_id", _id)
        cv.put("name", name)
        // Strips all whitespace from the mobile number, so "98 76 5" is stored as "98765". A null
        // mobile is stored as an empty string, while the other nullable fields are put as they
        // are, null included.
        cv.put("mobile", mobile?.replace("\\s".toRegex(), "") ?: "")
        cv.put("img_url", img_url)
        cv.put("vehicle_number", vehicle_number)
        cv.put("otp", otp)
        cv.put("qr_code", qr_code)
        cv.put("expected_date", expected_date)
        cv.put("should_match_company", should_match_company)
        cv.put("delivery_type", delivery_type)
        cv.put("flat_name", flatName)
        cv.put("flat_id", flatId)
        cv.put("reason", reason)
        cv.put("notes", notes)
        return cv
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(_id)
        parcel.writeString(name)
        parcel.writeString(mobile)
        parcel.writeString(img_url)
        parcel.writeString(vehicle_number)
        parcel.writeString(otp)
        parcel.writeString(qr_code)
        parcel.writeString(expected_date)
        parcel.writeInt(should_match_company)
        parcel.writeInt(delivery_type)
        parcel.writeString(flatName)
        parcel.writeString(flatId)
        parcel.writeString(reason)
        parcel.writeString(notes)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so the Parcelable framework finds it as the static creator field it looks up
     * when unparceling.
     */
    companion object CREATOR : Parcelable.Creator<ExpectedVisitor> {
        override fun createFromParcel(parcel: Parcel): ExpectedVisitor {
            return ExpectedVisitor(parcel)
        }

        override fun newArray(size: Int): Array<ExpectedVisitor?> {
            return arrayOfNulls(size)
        }
    }
}
