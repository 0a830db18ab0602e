/*
 * Builds data for resident storage: content values for bulk inserts, a contact number, and
 * check-in or check-out log records. Each log record is stamped with server time, the gate name
 * and the gatekeeper name.
 */
package com.bralenia.addagatekeeper.directory.resident

import android.content.ContentValues

import com.bralenia.addagatekeeper.directory.resident.pojo.Resident
import com.bralenia.addagatekeeper.directory.resident.pojo.ResidentCheckInOut
import com.bralenia.addagatekeeper.helpers.PreferenceHelper
import com.bralenia.addagatekeeper.helpers.UserDataHelper
import com.bralenia.addagatekeeper.utils.AppUtils

object ResidentUtils{
    @JvmStatic
    fun getResidentsValuesFromList(residents: List<Resident>): Array<ContentValues> {
        val list = arrayListOf<ContentValues>()
        for (resident in residents) {
            list.add(resident.getContentValue())
        }

        return list.toTypedArray()
    }

    /**
     * Falls back from mobile2 to mobile to phone, treating an empty value as absent, and returns
     * "0" when all three are empty.
     */
    @JvmStatic
    fun getResidentNumberAvailable(resident: Resident): String {
        var no: String? = resident.mobile2
        no = if (no.isNullOrEmpty()) null else no
        if (no == null) {
            no = resident.mobile
            no = if (no.isEmpty()) null else no
            if (no == null) {
                no = resident.phone
                no = if (no.isEmpty()) null else no
                if (no == null) {
                    no = "0"
                }
            }
        }
        return no
    }

    /**
     * Builds a log record with id 0 and the current server time, taking the check-in id and status
     * from the caller.
     */
    @JvmStatic
    fun getResidentCheckIn(resident: Resident, checkInId: String, checkInStatus: Int):ResidentCheckInOut {
        val resident_id = resident._id
        val resident_name = resident.name
        val image_url = resident.owner_image
        val flatId = resident.flat_id
        val check_in_time = AppUtils.getServerTimeMillis()
        val gate_name = UserDataHelper.getGateName()
        val gate_keeper = PreferenceHelper.getInstance().getString("gatekeeper_name")
        return ResidentCheckInOut(0, checkInId, resident_id, resident_name,
                image_url, flatId, checkInStatus, check_in_time, gate_name, gate_keeper)
    }

    /**
     * Fills the same fields as getResidentCheckIn, with the time taken at check-out. aptCheckOut
     * passes the resident's earlier check-in id and status -1.
     */
    @JvmStatic
    fun getResidentCheckOut(resident: Resident, checkInId: String, checkInStatus: Int): ResidentCheckInOut {
        val resident_id = resident._id
        val resident_name = resident.name
        val image_url = resident.owner_image
        val flatId = resident.flat_id
        val check_in_time = AppUtils.getServerTimeMillis()
        val gate_name = UserDataHelper.getGateName()
        val gate_keeper = PreferenceHelper.getInstance().getString("gatekeeper_name")
        return ResidentCheckInOut(0, checkInId, resident_id, resident_name,
                image_url, flatId, checkInStatus, check_in_time, gate_name, gate_keeper)
    }
}
