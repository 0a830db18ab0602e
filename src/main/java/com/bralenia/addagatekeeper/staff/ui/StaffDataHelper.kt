/*
 * Looks up a single staff row by its _id through the application-wide content resolver and wraps
 * it in StaffData. Returns null when the query itself returns null or no row matches.
 */
package com.bralenia.addagatekeeper.staff.ui

import android.database.Cursor
import com.bralenia.addagatekeeper.GatekeeperApplication
import com.bralenia.addagatekeeper.staff.pojo.StaffData
import harsh.bralenia.database.staff.StaffEntry

object StaffDataHelper {

    fun getStaffData(staffId: Long): StaffData? {
        val cursor =
            GatekeeperApplication.getInstance().contentResolver.query(
                StaffEntry.CONTENT_URI,
                null,
                "staff._id = ?",
                arrayOf(staffId.toString()),
                null
            )
        if (cursor != null) {
            try {
                // If several rows match, only the first is used.
                if (cursor.moveToFirst()) {
                    return staffData(cursor)
                }
            } finally {
                // The finally block closes the cursor after the return value is built, and also
                // when building it throws.
                cursor.close()
            }
        }
        return null
    }
    private fun staffData(cursor: Cursor): StaffData {
        // StaffData receives the cursor while it is still open and positioned on the matched row.
        return StaffData(cursor)
    }

}
