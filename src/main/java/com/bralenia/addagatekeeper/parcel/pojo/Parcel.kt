/*
 * Models one parcel at the gate and moves it between three shapes: JSON through the Gson keys, a
 * database row through the Cursor constructor, and row values to write through getContentValues.
 * The JSON keys and the column names differ for many fields; for example, deliveredBy is
 * delivered_by in JSON but parcel_from in the table. When a field is added, the annotation, the
 * Cursor constructor, getContentValues and Cursor.getParcel must all be changed together.
 * owner_otp carries a JSON array of OwnerOtp, which getOtps parses once and caches. Equality, hash
 * and text form use only id.
 */
package com.bralenia.addagatekeeper.parcel.pojo

import android.content.ContentValues
import android.database.Cursor

import com.google.gson.annotations.SerializedName
import com.google.gson.reflect.TypeToken
import com.bralenia.addagatekeeper.helpers.GsonHelper
import com.bralenia.addagatekeeper.utils.CursorUtils

class Parcel {
    @SerializedName("parcel_id")
    var id: Long = 0
    var local_id: Long = 0
    @SerializedName("owner_otps")
    var owner_otp: String = ""
    @SerializedName("flat_name")
    var flatName: String = ""
    @SerializedName("checked_in_time")
    var checkInTime: String = "0000-00-00 00:00:00"
    @SerializedName("checked_out_time")
    var checkOutTime: String = "0000-00-00 00:00:00"
    @SerializedName("checked_in_gate")
    var checkInGate: String = ""
    @SerializedName("checked_out_gate")
    var checkOutGate: String = ""
    @SerializedName("parcel_check_in_image")
    var checkInImage: String = ""
    @SerializedName("parcel_check_out_image")
    var checkOutImage: String = ""
    @SerializedName("delivered_by")
    var deliveredBy: String = ""
    @SerializedName("delivered_by_mobile")
    var deliveredByMobile: String = ""
    @SerializedName("category")
    var parcelCategory: String = ""
    @SerializedName("vehicle")
    var parcelVehicle: String = ""
    @SerializedName("notes")
    var parcelNotes: String = ""
    @SerializedName("status")
    var status: String = ""
    @SerializedName("visitor_verification_key")
    var parcelVerificationKey: String = ""
    @SerializedName("parcel_checked_in_gatekeepername")
    var parcelCheckedInGatekeeperName: String= ""
    @SerializedName("parcel_entered_otp")
    var parcelEnteredOtp: String= ""
    @SerializedName("flat_id")
    var flat_id: Long = 0


    @SerializedName("sync_status")
    var syncStatus: Int = 0
    @SerializedName("parcel_checked_out_by")
    var parcelCheckedOutBy: Int = 0
    @SerializedName("visitor_id")
    var visitorId: Long = 0

    /**
     * What a parcel request does: keep it at the gate or hand it out.
     */
    enum class ParcelAction { keep, collect }

    /**
     * Holds the parsed form of owner_otp, filled lazily by getOtps. Once filled, it is kept even
     * if owner_otp is reassigned later.
     */
    private var otpList: List<OwnerOtp>? = null

    /**
     * Every field keeps its declared default, and id stays 0.
     */
    constructor() {

    }

    constructor(id: Long) : this() {
        this.id = id
    }

    /**
     * Builds a fresh check-in record with id 0, so getContentValues leaves _id out when it is
     * saved.
     */
    constructor(flat_id: Long,
                checkInTime: String,
                checkInGate: String,
                checkInImage: String) : this() {
        this.flat_id = flat_id
        this.checkInTime = checkInTime
        this.checkInGate = checkInGate
        this.checkInImage = checkInImage
    }

    /**
     * Reads the current cursor row, passing -1 as the fallback for _id, local_id, flat_id and
     * visitor_id. local_id is read here but getContentValues never writes it back.
     */
    constructor(cursor: Cursor) : this(CursorUtils.getLong(cursor, "_id", -1)) {
        this.local_id = CursorUtils.getLong(cursor, "local_id", -1)
        this.owner_otp = CursorUtils.getString(cursor, "owner_otps", "")
        this.flat_id = CursorUtils.getLong(cursor, "flat_id", -1)


        this.flatName = CursorUtils.getString(cursor, "flat_name", "")
        this.checkInTime = CursorUtils.getString(cursor, "check_in_time", "")
        this.checkOutTime = CursorUtils.getString(cursor, "check_out_time", "")
        this.checkInGate = CursorUtils.getString(cursor, "parcel_checked_in_gate", "")

        this.checkOutGate = CursorUtils.getString(cursor, "parcel_checked_out_gate", "")

        this.checkInImage = CursorUtils.getString(cursor, "check_in_image", "")

        this.checkOutImage = CursorUtils.getString(cursor, "check_out_image", "")

        this.deliveredBy = CursorUtils.getString(cursor, "parcel_from", "")

        this.deliveredByMobile = CursorUtils.getString(cursor, "parcel_phone_number", "")

        this.parcelCategory = CursorUtils.getString(cursor, "parcel_category", "")

        this.parcelVehicle = CursorUtils.getString(cursor, "parcel_vehicle_number", "")

        this.parcelNotes = CursorUtils.getString(cursor, "parcel_notes", "")

        this.status = CursorUtils.getString(cursor, "parcel_status", "")

        this.parcelVerificationKey = CursorUtils.getString(cursor, "parcel_verification_key", "")

        this.syncStatus = CursorUtils.getInt(cursor, "sync_status", 0)

        this.parcelCheckedOutBy = CursorUtils.getInt(cursor, "parcel_checked_out_by", 0)

        this.visitorId = CursorUtils.getLong(cursor, "visitor_id", -1)
        this.parcelCheckedInGatekeeperName = CursorUtils.getString(cursor, "parcel_checked_in_gatekeepername", "")
        this.parcelEnteredOtp = CursorUtils.getString(cursor, "parcel_entered_otp", "")
    }

    /**
     * Builds the values for a table row using the column names the Cursor constructor reads.
     * local_id and otpList are not included.
     */
    fun getContentValues(): ContentValues {
        val cv = ContentValues()

        // _id is put only for a positive id. A parcel from the check-in constructor (id 0) or read
        // with the -1 fallback has no _id, while a parcel with id 42 keeps _id 42.
        if (id > 0) {
            cv.put("_id", id)
        }

        cv.put("owner_otps", owner_otp)
        cv.put("flat_id", flat_id)
        cv.put("flat_name", flatName)
        cv.put("check_in_time", checkInTime)
        cv.put("check_out_time", checkOutTime)
        cv.put("parcel_checked_in_gate", checkInGate)
        cv.put("parcel_checked_out_gate", checkOutGate)
        cv.put("check_in_image", checkInImage)
        cv.put("check_out_image", checkOutImage)
        cv.put("parcel_from", deliveredBy)
        cv.put("parcel_phone_number", deliveredByMobile)
        cv.put("parcel_category", parcelCategory)
        cv.put("parcel_vehicle_number", parcelVehicle)
        cv.put("parcel_notes", parcelNotes)
        cv.put("parcel_status", status)
        cv.put("parcel_verification_key", parcelVerificationKey)
        cv.put("sync_status", syncStatus)
        cv.put("parcel_checked_out_by", parcelCheckedOutBy)
        cv.put("visitor_id", visitorId)
        cv.put("parcel_checked_in_gatekeepername", parcelCheckedInGatekeeperName)
        cv.put("parcel_entered_otp", parcelEnteredOtp)

        return cv
    }

    /**
     * Returns only the otp strings from the owner_otp array. For example,
     * [{"owner_id":"7","otp":"1234"}] yields ["1234"]. Malformed JSON makes Gson throw.
     */
    fun getOtps() : List<String> {

        if (otpList ==null) {
            // An empty owner_otp returns early without caching, so a value set later is still
            // parsed on the next call.
            if (owner_otp.isEmpty())
                return emptyList()

            // The anonymous TypeToken subclass keeps the generic List<OwnerOtp> type at runtime,
            // so Gson builds OwnerOtp elements rather than maps.
            otpList = GsonHelper.getInstance().gson.fromJson(owner_otp, object : TypeToken<List<OwnerOtp>>() {}.type)
        }

        // If Gson yields null, the result is empty and otpList stays null, so the next call parses
        // again.
        return otpList?.map { it.otp }.orEmpty()
    }

    /**
     * Compares ids only, so two unsaved parcels that both have id 0 count as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Parcel) return false

        return this.id == other.id
    }

    override fun hashCode(): Int {
        return id.hashCode()
    }

    override fun toString(): String {
        return "Parcel(id=$id)"
    }


}
