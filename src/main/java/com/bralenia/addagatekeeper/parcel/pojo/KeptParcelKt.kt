/*
 * Converts stored parcel rows into KeptParcel objects, and those into Parcel objects marked as
 * kept. getKeptParcel reads each column by name and sets missing numeric columns to 0. getParcel
 * then copies the ids, vendor, count, time, image and otp into a Parcel and sets the keep action.
 */
@file:JvmName("KeptParcelKt")

package com.bralenia.addagatekeeper.parcel.pojo

import android.database.Cursor

// Returns a KeptParcel object built from the cursor's current row.
fun Cursor.getKeptParcel(): KeptParcel {
    val keptParcel = KeptParcel(0)
    keptParcel._id = if (getColumnIndex("_id")!= -1) getLong(getColumnIndex("_id")) else 0
    keptParcel.localId=if(getColumnIndex("local_id")!=-1) getLong(getColumnIndex("local_id")) else 0
    keptParcel.residentId=if(getColumnIndex("resident_id")!=-1) getLong(getColumnIndex("resident_id")) else 0
    keptParcel.flatId=if(getColumnIndex("flat_id")!=-1) getLong(getColumnIndex("flat_id")) else 0
    keptParcel.vendor=if(getColumnIndex("vendor")!=-1) getString(getColumnIndex("vendor"))?: "" else ""
    // If the column is missing or null, time gets an all-zero timestamp string instead of an empty
    // one, so it keeps a date-time shape.
    keptParcel.time=if(getColumnIndex("time")!=-1) getString(getColumnIndex("time"))?: "0000-00-00 00:00:00" else "0000-00-00 00:00:00"
    keptParcel.otp=if(getColumnIndex("otp")!=-1) getInt(getColumnIndex("otp")) else 0
    keptParcel.count=if(getColumnIndex("count")!=-1) getInt(getColumnIndex("count")) else 0
    keptParcel.image=if(getColumnIndex("check_in_image")!=-1) getString(getColumnIndex("check_in_image"))?: "" else ""
    // Joins block and flat, so block A and flat 101 give "A - 101". Both columns must be present,
    // and neither value has a null fallback here.
    keptParcel.flat=if (getColumnIndex("block")!=-1 && getColumnIndex("flat")!=-1) getString(getColumnIndex("block"))+" - "+getString(getColumnIndex("flat")) else ""
    keptParcel.residentName=if(getColumnIndex("name")!=-1) getString(getColumnIndex("name"))?: "" else ""
    keptParcel.residentNumber=if(getColumnIndex("mobile_2")!=-1) getString(getColumnIndex("mobile_2"))?: "" else ""
    keptParcel.residentStatus=if(getColumnIndex("status")!=-1) getString(getColumnIndex("status"))?: "" else ""

    return keptParcel
}

// Converts a kept parcel into a Parcel with the keep action.
fun KeptParcel.getParcel():Parcel{
    val parcel=Parcel(residentId, flatId, vendor, count, time)
    parcel.local_id=localId
    parcel.action=Parcel.ParcelAction.keep
    parcel.id=_id
    parcel.image=image
    parcel.setOtp(otp)

    return parcel
}
