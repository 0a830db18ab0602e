/*
 * Keeps the local staff tables and the server in step. syncStaffWithServer sends the attendance
 * requests queued in the staff_request table in one batch, and updateStaffAttendanceEntry removes
 * the request ids the server reports as processed. checkStaffUpdate and staffSmartSync merge
 * server staff lists and in/out id sets into the staff table; status 0 is the in side and 1 the
 * out side, and each status change also sets sync_status. The remaining methods fetch staff status
 * and blacklists, count staff who are in, and queue staff image uploads.
 */
package com.bralenia.addagatekeeper.staff;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.bralenia.addagatekeeper.GatekeeperApplication;
import com.bralenia.addagatekeeper.Pojo.data.UserImage;
import com.bralenia.addagatekeeper.R;
import com.bralenia.addagatekeeper.Utilityfunctions.ImageUploadUtil;
import com.bralenia.addagatekeeper.Utilityfunctions.Utilities;
import com.bralenia.addagatekeeper.helpers.AnalyticsHelper;
import com.bralenia.addagatekeeper.helpers.UrlHelper;
import com.bralenia.addagatekeeper.service.FileUploadService;
import com.bralenia.addagatekeeper.service.NetworkService;
import com.bralenia.addagatekeeper.staff.pojo.StaffAttendance;
import com.bralenia.addagatekeeper.staff.pojo.StaffData;
import com.bralenia.addagatekeeper.staff.pojo.StaffStatus;
import com.bralenia.addagatekeeper.tasks.GenericRequest;
import com.bralenia.addagatekeeper.utils.CursorUtils;

import harsh.bralenia.database.staff.StaffEntry;
import harsh.bralenia.database.staffRequest.StaffRequestEntry;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Response;

import timber.log.Timber;

public class StaffHelper {

    private static final String LOG_TAG = StaffHelper.class.getSimpleName();

    /**
     * Sets every StaffData to the given status in place before converting, so the caller's objects
     * change too. The array has one entry per input, in the same order, and an empty list gives an
     * empty array.
     */
    public static ContentValues[] getStaffValuesFromList(List<StaffData> staffDatas, int status) {
        Vector<ContentValues> staffVector = new Vector<>();
        for (StaffData staffData : staffDatas) {
            staffData.setStatus(status);
            staffVector.add(staffData.getContentValues());
        }
        ContentValues[] staffArray = new ContentValues[staffDatas.size()];
        staffVector.toArray(staffArray);
        return staffArray;
    }

    public static void syncStaffWithServer(Context context) {
        syncStaffWithServer(context, null);
    }

    /**
     * The query runs on a background thread. The rows are then read and the request sent from
     * onPostExecute on the main thread. Nothing happens when the query returns null.
     */
    public static void syncStaffWithServer(final Context context, final View view) {
        AnalyticsHelper.getInstance().track("staff_sync");
        final JSONArray staffArray = new JSONArray();
        new AsyncTask<Void, Void, Cursor>() {
            @Override
            protected Cursor doInBackground(Void... params) {
                return context.getContentResolver().query(StaffRequestEntry.CONTENT_URI, null, null, null, null);
            }

            @Override
            protected void onPostExecute(Cursor cursor) {
                if (cursor != null) {
                    try {
                        // Ends up reflecting only the last row's status: 0 picks the entered
                        // message and any other value the exit message. With no rows it stays
                        // empty, so no feedback is shown.
                        String message = "";
                        while (cursor.moveToNext()) {
                            JSONObject staffObject = new JSONObject();
                            int status = CursorUtils.getInt(cursor, "staff_status", -1);
                            if (status == 0)
                                message = context.getString(R.string.entered_success, "");
                            else
                                message = context.getString(R.string.exit_success, "");
                            // staff_local_id carries the staff_request row's _id, and staff_date
                            // is read from the staff_time column.
                            staffObject.put("staff_local_id", CursorUtils.getLong(cursor, "_id"));
                            staffObject.put("staff_id", CursorUtils.getLong(cursor, "staff_id"));
                            staffObject.put("staff_status", status);
                            staffObject.put("staff_date", CursorUtils.getString(cursor, "staff_time"));
                            staffObject.put("gateIn", CursorUtils.getString(cursor, "gateIn"));
                            staffObject.put("gateOut", CursorUtils.getString(cursor, "gateOut"));
                            staffObject.put("checked_by", CursorUtils.getString(cursor, "checked_by"));
                            staffObject.put("staff_image", CursorUtils.getString(cursor, "staff_image"));
                            staffObject.put("staff_temperature", CursorUtils.getString(cursor, "staff_temperature"));
                            staffArray.put(staffObject);
                        }
                        // With no queued requests nothing is posted; an ACTION_ATTENDANCE
                        // broadcast with success true lets its receivers react without a network
                        // call.
                        if (cursor.getCount() <= 0) {
                            Intent attendanceIntent = new Intent("ACTION_ATTENDANCE");
                            attendanceIntent.putExtra("success", true);
                            context.sendBroadcast(attendanceIntent);
                        } else {
                            // All rows go in one post as staffInfo = {"staff":[...]} with request
                            // code 1005; for example, two queued rows give a staff array of two
                            // objects.
                            HashMap<String, String> postData = new HashMap<>();
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("staff", staffArray);
                            postData.put("staffInfo", jsonObject.toString());
                            NetworkService.request(context, UrlHelper.getInstance().attendance,
                                    postData, 1005, "ACTION_ATTENDANCE");
                        }
                        cursor.close();

                        // Feedback is shown only when a view was passed and there is a message: as a
                        // snackbar while the view is attached to a parent, otherwise as a toast.
                        if (view != null && !TextUtils.isEmpty(message)) {
                            if (view.getParent() != null) {
                                Utilities.snackBar(view, message, ContextCompat.getColor(context, R.color.colorPrimaryDark));
                            } else {
                                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (Exception e) {
                        // Any failure while building or posting, such as a JSON error, shows the
                        // retry message: as a snackbar when a view was given, otherwise as a
                        // toast.
                        if (view != null) {
                            Utilities.snackBar(view, context.getString(R.string.network_error_retry), ContextCompat.getColor(context, R.color.colorError));
                        } else {
                            Toast.makeText(context, R.string.network_error_retry, Toast.LENGTH_SHORT).show();
                        }
                        Timber.e(e);
                    }
                }
            }
        }.execute();
    }

    public static void fetchStaffData(Context context) {
        HashMap<String, String> postData = new HashMap<>();
        // Requests from offset 0 with request code 1009, and the reply is tagged
        // ACTION_ALL_STAFF_STATUS.
        postData.put("offset", "0");
        NetworkService.request(context, UrlHelper.getInstance().allStaffStatus, postData, 1009,
                "ACTION_ALL_STAFF_STATUS");
    }

    /**
     * saveBlacklistedStaff runs only when an array came back; on any failure it is not called.
     */
    public static void syncBlackListedStaff() {
        JsonArray blacklistStaffArray = getBlackListedStaffFromServer();
        if (blacklistStaffArray != null) {
            Utilities.saveBlacklistedStaff(blacklistStaffArray);
        }
    }

    /**
     * Blocks on the call through execute(), so it must run off the main thread. Returns null on an
     * I/O error, a non-2xx reply, a null body, or when staff_blacklisted is missing or not an
     * array; otherwise returns that array.
     */
    private static JsonArray getBlackListedStaffFromServer() {
        JsonArray blackListedStaffArray = null;
        Response<JsonElement> response;
        try {
            response = GatekeeperApplication.getInstance().getComponent()
                    .getNetworkService().getBlacklistedStaff("").execute();
        } catch (IOException e) {
            return blackListedStaffArray;
        }
        JsonElement responseJson = response.body();
        if (response.isSuccessful() && responseJson != null) {
            JsonObject responseObject = responseJson.getAsJsonObject();
            JsonElement blackListStaffArrayElement = responseObject.get("staff_blacklisted");
            if (blackListStaffArrayElement != null && blackListStaffArrayElement.isJsonArray()) {
                blackListedStaffArray = blackListStaffArrayElement.getAsJsonArray();
            }
        }
        return blackListedStaffArray;
    }

    /**
     * The row is addressed both by the id URI and by a staff._id selection with the same id.
     */
    public static ContentProviderOperation getStaffUpdateOperation(ContentValues contentValues, long localId) {
        return ContentProviderOperation.newUpdate(StaffEntry.buildStaffUri((int) localId))
                .withValues(contentValues)
                .withSelection("staff._id = ?",
                        new String[]{String.valueOf(localId)}).build();
    }

    public static ContentProviderOperation getStaffDeleteOperation(long localId) {
        return ContentProviderOperation.newDelete(StaffEntry.buildStaffUri((int) localId))
                .withSelection("staff._id = ?",
                        new String[]{String.valueOf(localId)}).build();
    }

    /**
     * True when the staff_request table holds at least one row; false when it is empty or the
     * query returns null.
     */
    public static Boolean staffSyncNeeded(ContentResolver contentResolver) {
        Cursor cursor = contentResolver.query(StaffRequestEntry.CONTENT_URI, null, null, null, null);
        if (cursor != null) {
            boolean hasPendingRequests = cursor.moveToFirst();
            cursor.close();
            if (hasPendingRequests)
                return true;
        }
        return false;
    }

    /**
     * staffDatas is the server's list for one status. Each server id missing locally is inserted
     * with that status. Each id present locally but with another status gets the new status and
     * sync_status written. Local rows absent from the list are left alone. Example with status 1,
     * server ids 5 and 7, local ids 5 and 9, and only 9 at status 1: 7 is inserted, and 5 is set
     * to status 1 with sync_status 2.
     */
    public static void checkStaffUpdate(Context context, List<StaffData> staffDatas, int status){
        String staffStatusSelection = "staff.status = " + status;
        List<Long> serverStaffIds = new ArrayList<>();
        Map<Long, StaffData> serverStaffDatas = new HashMap<>();
        for(StaffData staffData : staffDatas){
            serverStaffIds.add(staffData.get_id());
            serverStaffDatas.put(staffData.get_id(), staffData);
        }

        Cursor cursor = context.getContentResolver().query(StaffEntry.CONTENT_URI,
                new String[]{"_id"}, null, null, null);

        Cursor sameStatusCursor = context.getContentResolver().query(StaffEntry.CONTENT_URI,
                new String[]{"_id"}, staffStatusSelection, null, null);

        if(cursor != null){
            List<Long> ids = new ArrayList<>();
            while (cursor.moveToNext()){
                ids.add(cursor.getLong(0));
            }
            // Merging happens only when both queries return a cursor.
            if(sameStatusCursor != null){
                List<Long> staffIds = new ArrayList<>();
                while (sameStatusCursor.moveToNext()){
                    staffIds.add(sameStatusCursor.getLong(0));
                }
                // Insert staff unknown locally, update the status of staff whose status differs
                for(long staffId : serverStaffIds){
                    if(!ids.contains(staffId)){
                        List<StaffData> staffData = new ArrayList<>();
                        staffData.add(serverStaffDatas.get(staffId));
                        // Wraps the single item so getStaffValuesFromList sets its status and
                        // converts it; index 0 is that one row.
                        ContentValues contentValues = getStaffValuesFromList(staffData, status)[0];
                        context.getContentResolver().insert(StaffEntry.CONTENT_URI, contentValues);
                        Timber.d("staff inserted");
                    }else if(!staffIds.contains(staffId)){
                        ContentValues staffStatusValues = new ContentValues();
                        staffStatusValues.put("status", status);
                        // Status 1 maps to sync_status 2 and status 0 to 1; any other status
                        // leaves sync_status unchanged.
                        if(status == 1)
                            staffStatusValues.put("sync_status", 2);
                        else if(status == 0)
                            staffStatusValues.put("sync_status", 1);
                        context.getContentResolver().update(StaffEntry.buildStaffUri((int) staffId),
                                staffStatusValues, "staff._id = ? ",
                                new String[]{String.valueOf(staffId)});
                        Timber.d("staff updated");
                    }
                }
                sameStatusCursor.close();
            }
            cursor.close();
        }
    }

    /**
     * The two StaffStatus arguments hold the server's in and out ids as strings, which are parsed
     * by getIdsFromString. Example: local in ids 3 and 4, an empty server in set and server out id
     * 3 give an update of 3 to status 1 with sync_status 2, plus a delete of 4. Local rows that
     * already match the server are untouched, and server ids missing locally are not added.
     */
    public static void staffSmartSync(Context context, StaffStatus staffInStatus, StaffStatus staffOutStatus)
            throws RemoteException, OperationApplicationException {
        Cursor cursorIn = context.getContentResolver().query(StaffEntry.CONTENT_URI,
                new String[]{"_id"}, "staff.status = 0",
                null, null);
        Cursor cursorOut = context.getContentResolver().query(StaffEntry.CONTENT_URI,
                new String[]{"_id"}, "staff.status = 1",
                null, null);

        // A null cursor leaves this list empty, so that status side produces no operations.
        List<Long> staffDbInStatusIds = new ArrayList<>();
        if (cursorIn != null) {
            staffDbInStatusIds = Utilities.getIdsFromCursor(cursorIn);
            cursorIn.close();
        }

        List<Long> staffDbOutStatusIds = new ArrayList<>();
        if (cursorOut != null) {
            staffDbOutStatusIds = Utilities.getIdsFromCursor(cursorOut);
            cursorOut.close();
        }

        List<Long> staffInStatusIds = Utilities.getIdsFromString(staffInStatus.getIds());
        List<Long> staffOutStatusIds = Utilities.getIdsFromString(staffOutStatus.getIds());

        // Staff whose local status disagrees with the server are switched, staff unknown to the server are deleted
        ArrayList<ContentProviderOperation> updateOperations = new ArrayList<>();
        ArrayList<ContentProviderOperation> deleteOperations = new ArrayList<>();
        for (long staffDbInStatusId : staffDbInStatusIds) {
            if (!staffInStatusIds.contains(staffDbInStatusId)) {
                if (staffOutStatusIds.contains(staffDbInStatusId)) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("sync_status", 2);
                    contentValues.put("status", 1);
                    updateOperations.add(getStaffUpdateOperation(contentValues, staffDbInStatusId));
                } else {
                    deleteOperations.add(getStaffDeleteOperation(staffDbInStatusId));
                }
            }
        }
        for (long staffDbOutStatusId : staffDbOutStatusIds) {
            if (!staffOutStatusIds.contains(staffDbOutStatusId)) {
                if (staffInStatusIds.contains(staffDbOutStatusId)) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("sync_status", 1);
                    contentValues.put("status", 0);
                    updateOperations.add(getStaffUpdateOperation(contentValues, staffDbOutStatusId));
                } else {
                    deleteOperations.add(getStaffDeleteOperation(staffDbOutStatusId));
                }
            }
        }
        // Updates are applied before deletes, as two separate batches. A failure in either throws
        // to the caller, and the delete batch does not run if the update batch throws.
        context.getContentResolver().applyBatch("com.bralenia.gatekeeper", updateOperations);
        context.getContentResolver().applyBatch("com.bralenia.gatekeeper", deleteOperations);
    }

    /**
     * Writes the status for one staff row, using the same sync_status mapping as checkStaffUpdate:
     * 1 gives 2, 0 gives 1, and any other status writes none.
     */
    public static void updateStaffStatus(Context context, long localId, int status) {
        ContentValues staffStatusValues = new ContentValues();
        staffStatusValues.put("status", status);
        if (status == 1)
            staffStatusValues.put("sync_status", 2);
        else if (status == 0)
            staffStatusValues.put("sync_status", 1);
        context.getContentResolver().update(StaffEntry.buildStaffUri((int) localId),
                staffStatusValues, "staff._id = ? ",
                new String[]{String.valueOf(localId)});
    }

    /**
     * processed_local_ids is a comma-separated list of staff_request ids, and empty pieces are
     * skipped, so "4,,9" deletes requests 4 and 9. A non-numeric piece throws
     * NumberFormatException before the batch runs, so nothing is deleted. An empty or null value
     * applies an empty batch.
     */
    public static void updateStaffAttendanceEntry(Context context, StaffAttendance staffAttendanceData) throws RemoteException, OperationApplicationException {
        ArrayList<ContentProviderOperation> deleteOperations = new ArrayList<>();
        if (!TextUtils.isEmpty(staffAttendanceData.getProcessed_local_ids())) {
            for (String localId : staffAttendanceData.getProcessed_local_ids().split(",")) {
                if (!TextUtils.isEmpty(localId)) {
                    deleteOperations.add(ContentProviderOperation.newDelete(StaffRequestEntry.
                            buildStaffRequestUri(Long.parseLong(localId)))
                            .withSelection("staff_request._id = ?", new String[]{localId}).
                                    build());
                }
            }
        }
        context.getContentResolver().applyBatch("com.bralenia.gatekeeper", deleteOperations);
    }

    /**
     * Counts staff rows with status 0; returns 0 when the query returns null or no rows match.
     */
    public static int getInStaffCount(Context context) {
        Cursor cursor = context.getContentResolver().query(StaffEntry.CONTENT_URI,
                new String[]{"_id"}, "staff.status = 0",
                null, null);
        int inStaff = 0;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                inStaff = cursor.getCount();
            }
            cursor.close();
        }
        Timber.d("staff count %d", inStaff);
        return inStaff;
    }

    /**
     * An IN image goes to the staff upload page; any other type, including null, goes to
     * staff_check_out.
     */
    public static void addImageUploadRequest(Context context, long staffId, String imageUrl, UserImage.Type type) {
        String page = (type == UserImage.Type.IN ? FileUploadService.FileUploadPageType.staff.name()
                : FileUploadService.FileUploadPageType.staff_check_out.name());
        ImageUploadUtil.upload(context, staffId, imageUrl, page, GenericRequest.RequestType.STAFF);
    }

    public static void addImageUploadRequest(Context context, long staffId, UserImage userImage) {
        addImageUploadRequest(context, staffId, userImage.getUrl(), userImage.getType());
    }

}
