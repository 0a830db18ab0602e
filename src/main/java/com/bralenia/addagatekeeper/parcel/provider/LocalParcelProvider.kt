/*
 * Reads and writes parcel rows through the app's content provider, building each row URI from the
 * parcel's local id. New and collected parcels are written with sync_status -1, the value that
 * unSyncedParcelsCount and the sync service select on. Later updates store the server id with
 * sync_status 1, set it to 0, or rewrite image URLs and owner OTPs on the same row. The update
 * methods do nothing when the local id is not positive, and the boolean methods report whether at
 * least one row changed.
 */
package com.bralenia.addagatekeeper.parcel.provider

import android.content.ContentValues
import android.content.Context

import com.bralenia.addagatekeeper.parcel.pojo.KeepParcelResponse
import com.bralenia.addagatekeeper.parcel.pojo.Parcel
import com.bralenia.addagatekeeper.parcel.pojo.getParcel

import harsh.bralenia.database.parcel.ParcelEntry

class LocalParcelProvider(private val mContext: Context) {

    fun keep(parcel: Parcel): Long {
        val values = parcel.getContentValues()
        // -1 marks the row for upload; ParcelSyncService selects exactly this value.
        values.put("sync_status", -1)
        val uri = mContext.contentResolver.insert(ParcelEntry.buildParcelUri(parcel.local_id), values)
        return ParcelEntry.getParcelIdFromUri(uri)
    }

    /**
     * Writes only the check-out columns and status, so check-in data already on the row is kept;
     * returns false when no row matches the local id.
     */
    fun collect(parcel: Parcel): Boolean {
        val values = ContentValues()
        values.put("check_out_time", parcel.checkOutTime)
        values.put("check_out_image", parcel.checkOutImage)
        values.put("parcel_checked_out_by", parcel.parcelCheckedOutBy)
        values.put("parcel_checked_out_gate", parcel.checkOutGate)
        values.put("parcel_entered_otp", parcel.parcelEnteredOtp)
        values.put("parcel_status", parcel.status)
        // Resetting to -1 queues the checked-out parcel for upload even if its check-in was
        // already synced.
        values.put("sync_status", -1)
        return mContext.contentResolver.update(ParcelEntry.buildParcelUri(parcel.local_id), values, null, null) != 0
    }

    fun removeParcel(localId: Long): Boolean {
        return mContext.contentResolver.delete(ParcelEntry.buildParcelUri(localId), null, null) != 0
    }

    fun removeParcelWithId(id: Long): Boolean {
        return mContext.contentResolver.delete(ParcelEntry.CONTENT_URI, "_id = ?", arrayOf(id.toString())) != 0
    }

    fun getParcel(localId: Long): Parcel? {
        var parcel: Parcel? = null


        // A local id of 0 skips the query and yields null; otherwise only the first matching row
        // is read.
        val cursor = if (localId != 0L) {
            mContext.contentResolver.query(
                    ParcelEntry.CONTENT_URI,
                    null,
                    "local_id = " + localId, null, null)
        } else {
            null
        }


        if (cursor != null) {
            if (cursor.moveToFirst()) {
                parcel = cursor.getParcel()
            }
            cursor.close()
        }

        return parcel
    }

    val unSyncedParcelsCount: Int?
        get() {
            // Counts rows still waiting to upload (sync_status -1). Yields 0, never null, when the
            // query returns no cursor.
            val cursor = mContext.contentResolver.query(ParcelEntry.CONTENT_URI, null, "sync_status = -1", null, null)
            val count = cursor?.count ?: 0
            cursor?.close()
            return count
        }

    /**
     * Stores the server-assigned id and sets sync_status to 1, distinct from both -1 (pending) and
     * 0 (set by updateSyncStatus).
     */
    fun updateOtp(keepParcelResponse: KeepParcelResponse) {
        if (keepParcelResponse.local_id > 0) {
            val values = ContentValues()
            values.put("_id", keepParcelResponse.id)
            values.put("sync_status", 1)
            mContext.contentResolver.update(
                    ParcelEntry.buildParcelUri(keepParcelResponse.local_id),
                    values,
                    null,
                    null
            )
        }
    }

    /**
     * Called for each item of the check-in upload response to copy the server parcel id and owner
     * OTPs onto the local row; sync_status is left unchanged here.
     */
    fun updateParcelData(localId: Long, parcelId: Long, ownerOtps: String) {
        if (localId > 0) {
            val values = ContentValues()
            values.put("_id", parcelId)
            values.put("owner_otps", ownerOtps)
            mContext.contentResolver.update(
                    ParcelEntry.buildParcelUri(localId),
                    values,
                    null,
                    null
            )
        }
    }

    /**
     * Sets sync_status to 0 after a successful check-in upload, so the row no longer matches the
     * -1 selection.
     */
    fun updateSyncStatus(localId: Long) {
        if (localId > 0) {
            val values = ContentValues()
            values.put("sync_status", 0)
            mContext.contentResolver.update(
                    ParcelEntry.buildParcelUri(localId),
                    values,
                    null,
                    null
            )
        }
    }

    // inOrOut: 1 updates the check-in image, anything else the check-out image
    fun updateImageUrl(localId: Long, url: String, inOrOut: Int) {
        if (localId > 0) {
            val values = ContentValues()
            if (inOrOut == 1) {
                values.put("check_in_image", url)
            } else {
                values.put("check_out_image", url)
            }
            mContext.contentResolver.update(
                    ParcelEntry.buildParcelUri(localId),
                    values,
                    null,
                    null
            )
        }
    }
}
