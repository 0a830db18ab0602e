/*
 * Uploads all locally stored staff attendance requests to the server in one batch, from a
 * background JobIntentService. Callers start it through the companion's enqueueWork. onHandleWork
 * then reads every row of the staff request table and turns each into a StaffRequest. It sorts
 * them in a TreeSet, converts each to JSON, and posts the array as a single form parameter through
 * NetworkService.
 */
package com.bralenia.addagatekeeper.staff

import android.content.Context
import android.content.Intent
import androidx.core.app.JobIntentService
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.bralenia.addagatekeeper.helpers.UrlHelper
import com.bralenia.addagatekeeper.service.NetworkService
import com.bralenia.addagatekeeper.staff.pojo.StaffRequest
import com.bralenia.addagatekeeper.utils.CursorUtils
import harsh.bralenia.database.staffRequest.StaffRequestEntry
import timber.log.Timber
import java.util.TreeSet

class StaffAttendanceService : JobIntentService() {

    /**
     * JobIntentService calls this on a background thread, so the blocking content query and the
     * network call can run here directly.
     */
    override fun onHandleWork(intent: Intent) {
        Timber.i("---------StaffData Sync Started---------")
        // push all locally stored staff requests to the server
        val cursor = this.contentResolver.query(
            StaffRequestEntry.CONTENT_URI,
            null,
            null,
            null,
            null
        )
        // The set orders by compareTo: by staff_time, then by the row's _id, so rows sharing a
        // staff_time are all kept; a missing staff_time becomes "" and sorts first.
        val dataSet = TreeSet<StaffRequest>()
        // If the query returns null, dataSet stays empty and no request is sent.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                // The defaults passed to CursorUtils apply when a column gives no value: -1 for
                // _id and staff_id, 0 for staff_status.
                val request = StaffRequest(
                    CursorUtils.getLong(cursor, "_id", -1L),
                    CursorUtils.getLong(cursor, "staff_id", -1L),
                    CursorUtils.getString(cursor, "staff_image"),
                    CursorUtils.getString(cursor, "staff_temperature"),
                    CursorUtils.getString(cursor, "staff_time", ""),
                    CursorUtils.getString(cursor, "checked_by"),
                    CursorUtils.getInt(cursor, "staff_status", 0),
                    CursorUtils.getString(cursor, "gateIn"),
                    CursorUtils.getString(cursor, "gateOut")
                )
                dataSet.add(request)
            }
            cursor.close()
        }
        // With no pending rows, the method returns without touching the network.
        if (!dataSet.isEmpty()) {
            Timber.d("Found %d local entries. Sending data to server...", dataSet.size)
            // The array follows the set's order; for example, rows (09:00, id 3), (09:00, id 7)
            // and (08:30, id 9) go out as 9, 3, 7.
            val eventsArray = JsonArray()
            dataSet.map(StaffRequest::toRequestJson)
                .forEach {
                    eventsArray.add(it)
                }
            val wrapper = JsonObject()
            wrapper.add("staff", eventsArray)
            val params = HashMap<String, String>()
            // The whole batch travels as one string of the form {"staff":[...]} under the
            // staffInfo key.
            params["staffInfo"] = wrapper.toString()
            NetworkService.request(
                this, UrlHelper.getInstance().attendance, params,
                1005, "ACTION_ATTENDANCE"
            )
        }
    }

    companion object {
        private val LOG_TAG: String = StaffAttendanceService::class.java.simpleName
        fun enqueueWork(context: Context, intent: Intent) {
            // JobIntentService expects every enqueue for this service class to use the same job
            // id, so 1009 must stay fixed.
            JobIntentService.enqueueWork(context, StaffAttendanceService::class.java, 1009, intent)
        }
    }
}
