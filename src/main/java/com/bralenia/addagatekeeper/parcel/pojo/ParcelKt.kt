/*
 * Adds a Cursor extension that builds a Parcel from the current row with the same column names and
 * fallbacks as Parcel's Cursor constructor. A change to either mapping has to be repeated in the
 * other. JvmName fixes the Java class name that Java callers use for this file.
 */
@file:JvmName("ParcelKt")

package com.bralenia.addagatekeeper.parcel.pojo

import android.database.Cursor

import com.bralenia.addagatekeeper.utils.CursorUtils

/**
 * Starts from the no-argument Parcel and sets every stored field, leaving otpList null, so getOtps
 * parses owner_otp afresh.
 */
fun Cursor.getParcel() : Parcel{
    val parcel = Parcel()
    // A row without a readable _id gets -1 here, and getContentValues would then write it without
    // _id, because only positive ids are put.
    parcel.id = CursorUtils.getLong(this, "_id", -1)
    parcel.local_id = CursorUtils.getLong(this, "local_id", -1)
    parcel.owner_otp = CursorUtils.getString(this, "owner_otps", "")
    parcel.flat_id = CursorUtils.getLong(this, "flat_id", -1)


    parcel.flatName = CursorUtils.getString(this, "flat_name", "")
    parcel.checkInTime = CursorUtils.getString(this, "check_in_time", "")
    parcel.checkOutTime = CursorUtils.getString(this, "check_out_time", "")
    parcel.checkInGate = CursorUtils.getString(this, "parcel_checked_in_gate", "")

    parcel.checkOutGate = CursorUtils.getString(this, "parcel_checked_out_gate", "")

    parcel.checkInImage = CursorUtils.getString(this, "check_in_image", "")

    parcel.checkOutImage = CursorUtils.getString(this, "check_out_image", "")

    parcel.deliveredBy = CursorUtils.getString(this, "parcel_from", "")

    parcel.deliveredByMobile = CursorUtils.getString(this, "parcel_phone_number", "")

    parcel.parcelCategory = CursorUtils.getString(this, "parcel_category", "")

    parcel.parcelVehicle = CursorUtils.getString(this, "parcel_vehicle_number", "")

    parcel.parcelNotes = CursorUtils.getString(this, "parcel_notes", "")

    parcel.status = CursorUtils.getString(this, "parcel_status", "")

    parcel.parcelVerificationKey = CursorUtils.getString(this, "parcel_verification_key", "")

    parcel.syncStatus = CursorUtils.getInt(this, "sync_status", 0)

    parcel.parcelCheckedOutBy = CursorUtils.getInt(this, "parcel_checked_out_by", 0)

    parcel.visitorId = CursorUtils.getLong(this, "visitor_id", -1)
    parcel.parcelCheckedInGatekeeperName = CursorUtils.getString(this, "parcel_checked_in_gatekeepername", "")
    parcel.parcelEnteredOtp = CursorUtils.getString(this, "parcel_entered_otp", "")

    return parcel
}
