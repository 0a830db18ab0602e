/*
 * Converts local visitor rows and server replies into the shapes the sync code needs. Query
 * helpers read the visitor and regular-visitor tables through the content resolver. Unsynced rows
 * are loaded as Visitor objects, stamped with apartment and gate data, then serialized with their
 * per-flat approval status into an "info" post field. Server check-in replies are turned back into
 * VisitorCheckIn records that carry local id, server id and new sync status. Cursors returned by
 * the query methods stay open for the caller; getVisitorIds closes the cursor it is given, while
 * getListFromCursor does not.
 */
package com.bralenia.addagatekeeper.visitor;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.util.LongSparseArray;

import com.google.gson.Gson;
import com.bralenia.addagatekeeper.Pojo.BaseResponse;
import com.bralenia.addagatekeeper.Utilityfunctions.TextUtils;
import com.bralenia.addagatekeeper.flat.pojo.Flat;
import com.bralenia.addagatekeeper.helpers.PreferenceHelper;
import com.bralenia.addagatekeeper.helpers.UserDataHelper;
import com.bralenia.addagatekeeper.utils.CursorUtils;
import com.bralenia.addagatekeeper.visitor.pojo.Visitor;
import com.bralenia.addagatekeeper.visitor.pojo.VisitorCheckIn;

import harsh.bralenia.database.visitor.RegularVisitorEntry;
import harsh.bralenia.database.visitor.VisitorEntry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class VisitorDataHelper {
    private static final String LOG_TAG = "VisitorDataHelper";

    /**
     * Rewinds to the first row whatever the cursor's current position, builds one Visitor per row,
     * and leaves the cursor open. An empty cursor gives an empty list.
     */
    public static List<Visitor> getListFromCursor(Cursor cursor) {
        List<Visitor> visitorList = new Vector<>();
        if (cursor.moveToFirst()) {
            do {
                visitorList.add(new Visitor(cursor));
            } while (cursor.moveToNext());
        }
        Timber.d(visitorList.toString());
        return visitorList;
    }

    /**
     * The GROUP BY is appended to the WHERE text, so each mobile and in-time pair yields one row.
     * The caller must close the returned cursor, for example by passing it to getVisitorIds.
     */
    public static Cursor getSyncedVisitorsIdCursor(Context context) {
        String selection = "visitor.in_time != '0000-00-00 00:00:00'"
                + " AND visitor.sync_status = 1"
                + " GROUP BY visitor.mobile,visitor.in_time";
        return context.getContentResolver().query(VisitorEntry.CONTENT_URI,
                new String[]{"visitor._id"},
                selection, null, null);
    }


    /**
     * Columns come back in the order local_img, server_img, for the row whose local_id matches.
     * The caller closes the cursor.
     */
    public static Cursor getVisitorImageCursor(Context context, long local_id) {
        String[] projection = {
                "local_img",
                "server_img"
        };
        String selection = "visitor.local_id = ? ";
        return context.getContentResolver().query(VisitorEntry.CONTENT_URI, projection, selection,
                new String[]{String.valueOf(local_id)}, null);
    }

    /**
     * A null list is treated as empty. For ids ["5","9"] the "info" value is
     * {"device_visitors":"5,9"}.
     */
    public static HashMap<String, String> getVisitorFetchPostData(List<String> visitorIdList) {
        if (visitorIdList == null) {
            visitorIdList = new ArrayList<>();
        }
        HashMap<String, String> postData = new HashMap<>();
        JSONObject data = new JSONObject();
        try {
            Timber.d("visitors : %d", visitorIdList.size());
            data.put("device_visitors", TextUtils.join(",", visitorIdList));
        } catch (JSONException e) {
            Timber.e(e);
        }
        postData.put("info", data.toString());
        return postData;
    }

    /**
     * A null cursor yields an empty list rather than null.
     */
    public static List<Integer> getAllRegularVisitorsId(ContentResolver contentResolver) {
        String[] projection = {"frequent_table_id"};
        Cursor cursor = contentResolver.query(RegularVisitorEntry.CONTENT_URI, projection, null,
                null, null);
        List<Integer> visitorIds = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                visitorIds.add(CursorUtils.getInt(cursor,
                        "frequent_table_id"));
            }
            cursor.close();
        }
        return visitorIds;
    }

    /**
     * Reads column 0 as an int, so the cursor's first column must hold the id. It consumes and
     * closes the cursor, and it returns null only when the cursor itself is null.
     */
    public static List<String> getVisitorIds(Cursor visitorCursor) {
        if (visitorCursor != null) {
            List<String> visitorIds = new ArrayList<>();
            while (visitorCursor.moveToNext()) {
                visitorIds.add(String.valueOf(visitorCursor.getInt(0)));
            }
            visitorCursor.close();
            return visitorIds;
        }
        return null;
    }

    /**
     * A negative direction selects exactly that sync status; zero or positive selects both pending
     * states, -2 and -1. The result is null, not an empty list, when the query fails or matches
     * nothing.
     */
    public static List<Visitor> getAllUnSyncedVisitor(ContentResolver contentResolver,
                                                      PreferenceHelper preferenceHelper,
                                                      int direction) {
        List<Visitor> visitorList = null;
        String selection;
        if (direction < 0) {
            selection = "visitor.sync_status = " + direction;
        } else {
            selection = "visitor.sync_status = -2 OR visitor.sync_status = -1";
        }
        Cursor cursor = contentResolver.query(VisitorEntry.CONTENT_URI, null, selection, null,
                null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // The moveToFirst above already guarantees at least one row; getListFromCursor
                // rewinds again anyway.
                visitorList = getListFromCursor(cursor);
                // The gate id is read once and reused for every visitor stamped below.
                int gateId = (int) UserDataHelper.getGateId();
                for (Visitor v : visitorList) {
                    v.setApt_id(UserDataHelper.getAptId());
                    // -1 marks an unsynced check-in, anything else an unsynced check-out
                    if (v.getSyncStatus() == -1) {
                        v.setStatus(1);
                        v.setGateIn(UserDataHelper.getGateName());
                        v.setByIn(gateId);
                    } else {
                        v.setStatus(2);
                        v.setGateOut(UserDataHelper.getGateName());
                        v.setByOut(gateId);
                    }
                }
            }
            cursor.close();
        }
        return visitorList;
    }


    /**
     * Builds {"visitors":[...]} with one object per visitor, including the whole visitor
     * serialized by Gson under "vi". A null visitor list still yields an empty array. flatObjects
     * must be non-null. A JSONException makes the method return null.
     */
    public static HashMap<String, String> getVisitorSyncPostObject(List<Visitor> visitorList, List<Flat> flatObjects) {
        JSONArray requestArray = new JSONArray();
        Gson gson = new Gson();
        // Indexes flats by id so each id listed on a visitor can be resolved to its name.
        LongSparseArray<Flat> flatIdMap = new LongSparseArray<>();
        for (Flat flat : flatObjects) {
            flatIdMap.put(flat.id, flat);
        }
        try {
            if (visitorList != null) {
                for (Visitor v : visitorList) {
                    JSONObject object = new JSONObject();
                    object.put("_id", v.get_id());
                    object.put("visitor_approval_method", v.getApprovalMethod());
                    object.put("visitor_entry_key", v.getVerificationId());
                    List<String> toVisit = getFlatsToVisit(v);
                    List<String> statusList = getFlatApprovalStatus(v);
                    JSONArray flatStatus = new JSONArray();
                    // Flats and statuses are paired by position. With flats "101,102" and statuses
                    // "1", only 101 is sent, with status "1"; 102 has no status and is skipped, as
                    // is any id not in flatIdMap.
                    for (int i = 0; i < toVisit.size(); i++) {
                        if(i<statusList.size()) {
                            String flatId = toVisit.get(i).trim();
                            // Ids must be numeric; a NumberFormatException from parseLong is not
                            // caught by the JSONException handler.
                            Flat flat = TextUtils.isEmpty(flatId) ? null : flatIdMap.get(Long.parseLong(flatId));
                            if(flat!=null){
                                JSONObject flatObj = new JSONObject();
                                if (!TextUtils.isEmpty(flatId)) {
                                    flatObj.put("id", flat.id);
                                    flatObj.put("name", flat.name);
                                    flatObj.put("status", statusList.get(i));
                                    flatStatus.put(flatObj);
                                }
                            }
                        }
                    }
                    object.put("flat_approval_status", flatStatus);
                    object.put("approved_by", v.getApprovedBy());
                    object.put("checked_out_by", v.getCheckedOutBy());
                    object.put("matched_expected_visitor_ids", v.getMatchedExpectedIds());
                    // A visitor with no server id, where the id is 0, is sent as the string "-1".
                    object.put("visitor_id", (v.getVisitor_id() == 0) ? "-1" : v.getVisitor_id());
                    object.put("temperature", v.getTemperature());
                    object.put("vi", new JSONObject(gson.toJson(v)));
                    requestArray.put(object);
                    // The check runs after adding, so the loop stops once the array holds 51
                    // entries; the rest wait for a later call.
                    if (requestArray.length() > 50) {
                        break;
                    }
                }
            }
            JSONObject data = new JSONObject();
            data.put("visitors", requestArray);
            HashMap<String, String> postData = new HashMap<>();
            postData.put("info", data.toString());
            return postData;
        } catch (JSONException e) {
            Timber.e(e);
        }
        return null;
    }

    /**
     * The all-flat list takes precedence over the to-visit list. Either result from Arrays.asList
     * is fixed-size, and a visitor with neither gives an empty list.
     */
    private static List<String> getFlatsToVisit(Visitor visitor) {
        List<String> toVisit = new ArrayList<>();
        if (!TextUtils.isEmpty(visitor.getAllFlat())) {
            toVisit = Arrays.asList(TextUtils.split(visitor.getAllFlat(), ","));
        }else if(!TextUtils.isEmpty(visitor.getToVisit())){
            toVisit = Arrays.asList(TextUtils.split(visitor.getToVisit(), ","));
        }
        return toVisit;
    }

    /**
     * Position i of this list is the status for position i of getFlatsToVisit.
     */
    private static List<String> getFlatApprovalStatus(Visitor visitor) {
        List<String> statusList = new ArrayList<>();
        if (!TextUtils.isEmpty(visitor.getFlatApprovalStatus())) {
            statusList = Arrays.asList(TextUtils.split(visitor.getFlatApprovalStatus(), ","));
        }
        return statusList;
    }

    /**
     * Each sync_array row must hold five strings in the order local id, server id, sync status,
     * can-delete flag, regular-visitor id. A malformed number throws NumberFormatException.
     */
    public static List<VisitorCheckIn> getCheckInData(BaseResponse<VisitorCheckIn> response) {
        List<VisitorCheckIn> visitorCheckInList = new ArrayList<>();
        for (String[] sync_vals : response.getData().getSync_array()) {
            VisitorCheckIn tmpVisitor = new VisitorCheckIn();
            tmpVisitor.setLocal_id(Long.parseLong(sync_vals[0]));
            tmpVisitor.set_id(Long.parseLong(sync_vals[1]));
            tmpVisitor.setSyncStatus(Integer.parseInt(sync_vals[2]));
            tmpVisitor.setCanDelete(Boolean.parseBoolean(sync_vals[3]));
            tmpVisitor.setFav_visitor_id(Long.parseLong(sync_vals[4]));
            visitorCheckInList.add(tmpVisitor);
        }
        boolean addInResponse = false;
        // The top-level record is added as well when it has a non-zero server id and its local id
        // is not already in the array, so no local id is reported twice.
        if (response.getData().get_id() != 0) {
            addInResponse = true;
            for (VisitorCheckIn t : visitorCheckInList) {
                if (t.getLocal_id() == response.getData().getLocal_id()) {
                    addInResponse = false;
                    break;
                }
            }
        }
        if (addInResponse) {
            VisitorCheckIn tmpVisitor = new VisitorCheckIn();
            tmpVisitor.set_id(response.getData().get_id());
            tmpVisitor.setLocal_id(response.getData().getLocal_id());
            tmpVisitor.setSyncStatus(response.getData().getSyncStatus());
            tmpVisitor.setCanDelete(response.getData().isCanDelete());
            tmpVisitor.setFav_visitor_id(response.getData().getFav_visitor_id());
            visitorCheckInList.add(tmpVisitor);
        }
        return visitorCheckInList;
    }
}
