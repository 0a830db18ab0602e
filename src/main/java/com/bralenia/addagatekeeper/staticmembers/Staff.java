/*
 * Records staff entry and exit at the gate through the content resolver. Each check-in or
 * check-out first updates the staff row's status, gate, sync marker and UTC time. It then inserts
 * a staff request row with the same timestamp, the gate and the name of the gatekeeper who did the
 * check. Only the insert decides the returned result. getMetaData builds the JSON stored with each
 * check-in.
 */
package com.bralenia.addagatekeeper.staticmembers;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.google.gson.JsonObject;
import com.bralenia.addagatekeeper.Utilityfunctions.DateUtils;
import com.bralenia.addagatekeeper.helpers.PreferenceHelper;
import com.bralenia.addagatekeeper.helpers.UserDataHelper;
import com.bralenia.addagatekeeper.staff.pojo.StaffData;

import harsh.bralenia.database.staff.StaffEntry;
import harsh.bralenia.database.staffRequest.StaffRequestEntry;

public class Staff {

    @SuppressWarnings("unused")
    private final String LOG_TAG = Staff.class.getSimpleName();

    public Context mContext;
    public Staff(Context context) {
        super();
        mContext = context;
    }

    /**
     * Sets status 0 and sync_status -1 on the staff row. The request row has gateIn set to the
     * current gate and gateOut set to "-1". It also carries the image, the vaccination metadata
     * and the temperature text.
     */
    public boolean checkIn(StaffData staffToBeSent, boolean isVaccinated, String temperature) {
        boolean successFlag = true;
        // One timestamp is taken here and written to both rows, so the staff row and its request
        // row match.
        String currentDateTime = DateUtils.getCurrentTimeStampString(DateUtils.Timezone.UTC);
        ContentValues staffContentValues = new ContentValues();
        staffContentValues.put("status", 0);
        staffContentValues.put("gate_in", UserDataHelper.getGateName());
        staffContentValues.put("sync_status", -1);
        staffContentValues.put("sync_status", -1);
        staffContentValues.put("time", currentDateTime);
        mContext.getContentResolver().update(StaffEntry.buildStaffUri((int) staffToBeSent.get_id()),
                staffContentValues,
                "staff._id = ? ",
                new String[]{String.valueOf(staffToBeSent.get_id())}
        );

        ContentValues values = new ContentValues();
        values.put("staff_id", staffToBeSent.get_id());
        values.put("staff_status", 0);
        values.put("gateIn", UserDataHelper.getGateName());
        values.put("gateOut", "-1");
        values.put("checked_by", PreferenceHelper.getInstance().getString("gatekeeper_name"));
        values.put("staff_time", currentDateTime);
        values.put("staff_image", staffToBeSent.getStaff_image());
        // Stores the metadata JSON, for example {"is_vaccinated":1} when isVaccinated is true.
        values.put("staff_meta", getMetaData(isVaccinated));
        values.put("staff_temperature", temperature);

        Uri inserted = mContext.getContentResolver().insert(StaffRequestEntry.CONTENT_URI, values);


        // A null Uri from insert means no request row was stored, so the method returns false. The
        // result of the earlier update does not affect the return value.
        if (inserted == null) {
            successFlag = false;
        }
        return successFlag;
    }

    /**
     * Follows the same two steps as checkIn, but sets status 1, gate_out and sync_status -2. The
     * request row gets gateIn "-1" and the current gate as gateOut. It has no image, metadata or
     * temperature.
     */
    public boolean checkOut(StaffData staffToBeSent) {
        boolean successFlag = true;
        String currentDateTime = DateUtils.getCurrentTimeStampString(DateUtils.Timezone.UTC);
        ContentValues staffContentValues = new ContentValues();
        staffContentValues.put("status", 1);
        staffContentValues.put("gate_out", UserDataHelper.getGateName());
        staffContentValues.put("sync_status", -2);
        staffContentValues.put("time", currentDateTime);
        mContext.getContentResolver().update(StaffEntry.buildStaffUri((int) staffToBeSent.get_id()),
                staffContentValues,
                "staff._id = ? ",
                new String[]{String.valueOf(staffToBeSent.get_id())}
        );

        ContentValues values = new ContentValues();
        values.put("staff_id", staffToBeSent.get_id());
        values.put("staff_status", 1);
        values.put("gateIn", "-1");
        values.put("gateOut", UserDataHelper.getGateName());
        values.put("checked_by", PreferenceHelper.getInstance().getString("gatekeeper_name"));
        values.put("staff_time", currentDateTime);

        Uri inserted = mContext.getContentResolver().insert(StaffRequestEntry.CONTENT_URI, values);


        if (inserted == null) {
            successFlag = false;
        }
        return successFlag;
    }

    /**
     * Stores the flag as a number: true becomes 1 and false becomes 0.
     */
    public static String getMetaData(boolean isVaccinated) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("is_vaccinated", isVaccinated ? 1 : 0);
        return jsonObject.toString();
    }

}
