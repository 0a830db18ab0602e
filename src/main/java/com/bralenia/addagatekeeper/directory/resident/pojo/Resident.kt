/*
 * Models a resident and converts it between three forms: a database Cursor (the Cursor
 * constructor), ContentValues for writing back (getContentValue), and an Android Parcel
 * (writeToParcel paired with the Parcel constructor). Vehicles are kept as a raw Gson JsonArray.
 * That array is parsed from stored JSON text and turned into Vehicle objects on the first read of
 * vehicleList. isFamilyMember is fixed at construction from status. blockFlatValues is the one
 * mutable field; it travels through the parcel but not through the database.
 */
package com.bralenia.addagatekeeper.directory.resident.pojo

import android.content.ContentValues
import android.database.Cursor
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.annotations.SerializedName
import com.bralenia.addagatekeeper.Utilityfunctions.PhoneUtil
import com.bralenia.addagatekeeper.utils.CursorUtils

data class Resident constructor(
    val _id: Long = 0,
    val name: String = "",
    val flat_id: Long = 0,
    val flat: String = "",
    val block: String = "",
    val phone: String = "",
    val mobile: String = "",
    val mobile2: String = "",
    val status: String = "",
    private val livehere: Int = 0,
    val owner_image: String = "",
    private val apt_id: Long = 0,
    val vehicles: JsonArray? = null,
    private val local_id: String = "",
    private val clubhouse_facilities: String = "",
    private val clubhouse_notes: String = "",
    val apt_check_in_id: String? = "",
    @SerializedName("check_in_status") private val apt_check_in_status: Int = 0,
    @SerializedName("parking_slots") val parkingSlots: String = "") :
    Parcelable {
    /**
     * Assigned once in init and true only when status is exactly "Family", compared
     * case-sensitively.
     */
    val isFamilyMember: Boolean
    /**
     * Computed on first read and cached after that; it is null when vehicles is null.
     */
    val vehicleList: List<Vehicle>? by lazy { vehicles?.toVehicleList() }
    /**
     * Declared in the class body, not the constructor, so copy(), equals and hashCode ignore it
     * and only the parcel round trip keeps it.
     */
    var blockFlatValues: String = ""

    companion object CREATOR : Parcelable.Creator<Resident> {

        /**
         * Builds a placeholder whose name holds msg and whose _id is -1; every other field keeps
         * its default.
         */
        fun getFakeResident(msg: String): Resident {
            return Resident(_id = -1, name = msg)
        }

        override fun createFromParcel(parcel: Parcel): Resident {
            return Resident(parcel)
        }

        override fun newArray(size: Int): Array<Resident?> {
            return arrayOfNulls(size)
        }

        /**
         * The as? cast yields null when the text parses to a JSON object or primitive instead of
         * an array; malformed text makes parseString throw.
         */
        private fun String.toVehiclesJson(): JsonArray? {
            return JsonParser.parseString(this) as? JsonArray
        }
    }

    /**
     * Maps column names to fields: mobile_1 and mobile_2 feed mobile and mobile2, check_in_id
     * feeds local_id, and facilities and notes feed the clubhouse fields. Ids and live_here are
     * given -1 as the fallback, unlike the 0 defaults of the primary constructor.
     */
    constructor(cursor: Cursor) : this(
        CursorUtils.getLong(cursor,"_id",-1),
        CursorUtils.getString(cursor,"name",""),
        CursorUtils.getLong(cursor,"flat_id", -1),
        CursorUtils.getString(cursor,"flat",""),
        CursorUtils.getString(cursor,"block",""),
        CursorUtils.getString(cursor,"phone",""),
        CursorUtils.getString(cursor,"mobile_1", ""),
        CursorUtils.getString(cursor,"mobile_2", ""),
        CursorUtils.getString(cursor,"status", ""),
        CursorUtils.getInt(cursor,"live_here",-1),
        CursorUtils.getString(cursor,"owner_image", "") ,
        CursorUtils.getLong(cursor,"apt_id", -1),
        CursorUtils.getString(cursor,"vehicle")?.toVehiclesJson(),
        CursorUtils.getString(cursor,"check_in_id",""),
        CursorUtils.getString(cursor,"facilities",""),
        CursorUtils.getString(cursor,"notes",""),
        CursorUtils.getString(cursor,"apt_check_in_id"),
        CursorUtils.getInt(cursor,"apt_check_in_status",0) ,
        CursorUtils.getString(cursor,"parking_slots","")
    )

    /**
     * Reads must follow exactly the order writeToParcel writes. Named arguments from
     * apt_check_in_id on let the reads follow the parcel layout, which differs from the parameter
     * order.
     */
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readString()?:"",
        parcel.readLong(),
        parcel.readString()?:"",
        parcel.readString()?:"",
        parcel.readString()?:"",
        parcel.readString()?:"",
        parcel.readString()?:"",
        parcel.readString()?:"",
        parcel.readInt(),
        parcel.readString()?:"",
        parcel.readLong(),
        parcel.readString()?.toVehiclesJson(),
        apt_check_in_id = parcel.readString(),
        apt_check_in_status = parcel.readInt(),
        local_id = parcel.readString() ?: "",
        clubhouse_facilities = parcel.readString() ?: "",
        clubhouse_notes = parcel.readString() ?: "",
        parkingSlots = parcel.readString() ?: ""
    ) {
        // Read last because writeToParcel writes it last; as a body property it cannot be passed
        // to the primary constructor.
        blockFlatValues= parcel.readString() ?: ""
    }

    init {
        isFamilyMember = status == "Family"
    }

    /**
     * Unlike getBlockFlatStatus, this keeps the separator even when block is empty, so flat 101
     * alone gives " - 101".
     */
    fun getBlockflat(): String {
        return block + " - " + flat
    }

    /**
     * Example: block A, flat 101 and status Owner give "A - 101 Owner"; with an empty block the
     * result is "101 Owner".
     */
    fun getBlockFlatStatus(): String {
        return if (block.isNotEmpty()) {
            "$block - $flat $status"
        } else {
            flat + " " + status
        }
    }

    /**
     * Uses the same column names the Cursor constructor reads and stores vehicles as JSON text.
     * check_in_status is derived here and is not read back by that constructor.
     */
    fun getContentValue(): ContentValues {
        val contentValues = ContentValues()
        contentValues.put("_id", _id)
        contentValues.put("name", name)
        contentValues.put("flat_id", flat_id)
        contentValues.put("flat", flat)
        contentValues.put("block", block)
        contentValues.put("phone", phone)
        contentValues.put("mobile_1", mobile)
        contentValues.put("mobile_2", mobile2)
        contentValues.put("status", status)
        contentValues.put("live_here", livehere)
        contentValues.put("owner_image", owner_image)
        contentValues.put("apt_id", apt_id)
        contentValues.put("vehicle", vehicles?.toString())
        contentValues.put("apt_check_in_id", apt_check_in_id)
        contentValues.put("apt_check_in_status", apt_check_in_status)
        contentValues.put("check_in_id", local_id)
        // 1 only when the resident carries a club-house check-in id; an empty id or "-1" gives -1.
        contentValues.put("check_in_status", if (!local_id.isNullOrEmpty() && "-1" != local_id) 1 else -1)
        contentValues.put("facilities", clubhouse_facilities)
        contentValues.put("notes", clubhouse_notes)
        contentValues.put("parking_slots", parkingSlots)

        return contentValues;
    }

    /**
     * Tries mobile2, then mobile, then phone, and returns the first one PhoneUtil accepts, or an
     * empty string when none passes.
     */
    fun getValidNumber(): String {
        return when {
            PhoneUtil.isNumberValid(mobile2) -> mobile2
            PhoneUtil.isNumberValid(mobile) -> mobile
            PhoneUtil.isNumberValid(phone) -> phone
            else -> ""
        }
    }

    /**
     * The order of these writes defines the parcel layout, so the Parcel constructor has to change
     * in step with any edit here.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(_id)
        parcel.writeString(name)
        parcel.writeLong(flat_id)
        parcel.writeString(flat)
        parcel.writeString(block)
        parcel.writeString(phone)
        parcel.writeString(mobile)
        parcel.writeString(mobile2)
        parcel.writeString(status)
        parcel.writeInt(livehere)
        parcel.writeString(owner_image)
        parcel.writeLong(apt_id)
        parcel.writeString(vehicles?.toString())
        parcel.writeString(apt_check_in_id)
        parcel.writeInt(apt_check_in_status)
        parcel.writeString(local_id)
        parcel.writeString(clubhouse_facilities)
        parcel.writeString(clubhouse_notes)
        parcel.writeString(parkingSlots)
        parcel.writeString(blockFlatValues)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Null when vehicles is null; otherwise the vehicle numbers are joined by commas with no
     * spaces, for example "KA01,KA02".
     */
    fun getVehiclesCsv(): String? {
        return vehicleList?.joinToString(",") { it.number }
    }

    /**
     * Skips elements that are not JSON objects, such as nulls or strings, so the list can be
     * shorter than the array.
     */
    private fun JsonArray.toVehicleList():List<Vehicle> {
        var vehicleList:MutableList<Vehicle> = mutableListOf()
        for (vehicle in this) {
            if (vehicle is JsonObject) {
                vehicleList.add(Vehicle(vehicle))
            }
        }
        return vehicleList
    }

    /**
     * Other constructor fields are carried over unchanged, but blockFlatValues resets to empty and
     * vehicleList is parsed again from the new array.
     */
    fun copyWith(vehicles: JsonArray): Resident {
        return this.copy(vehicles = vehicles)
    }
}
