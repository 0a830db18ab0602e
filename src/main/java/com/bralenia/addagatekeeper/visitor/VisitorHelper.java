/*
 * Applies server visitor data to the local store and builds the database operations the check-in
 * flow uses. Expected, regular and in-premises visitors from the server are checked against
 * existing rows first, so only new ones are inserted, while regular rows that already exist are
 * updated in one batch. Other helpers build update operations keyed by a visitor's local id, count
 * and list visitors currently inside, choose a display resource from elapsed time, and apply
 * push-notification payloads. The queries treat sync status -1 and -2 as pending, which
 * visitorSyncNeeded checks, and status 1 as synced.
 */
package com.bralenia.addagatekeeper.visitor;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.RemoteException;

import com.google.gson.JsonObject;
import com.bralenia.addagatekeeper.GatekeeperApplication;
import com.bralenia.addagatekeeper.Pojo.response.Reasons;
import com.bralenia.addagatekeeper.Utilityfunctions.DateUtils;
import com.bralenia.addagatekeeper.repository.visitor.VisitorLocalRepository;
import com.bralenia.addagatekeeper.utils.JsonUtils;
import com.bralenia.addagatekeeper.visitor.pojo.ExpectedVisitor;
import com.bralenia.addagatekeeper.visitor.pojo.ExpectedVisitorResponse;
import com.bralenia.addagatekeeper.visitor.pojo.RegularVisitor;
import com.bralenia.addagatekeeper.visitor.pojo.RegularVisitorResponse;
import com.bralenia.addagatekeeper.visitor.pojo.Visitor;
import com.bralenia.addagatekeeper.visitor.pojo.VisitorCheckIn;

import harsh.bralenia.database.visitor.RegularVisitorEntry;
import harsh.bralenia.database.visitor.VisitorEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import timber.log.Timber;

public class VisitorHelper {

    private static final String LOG_TAG = "VisitorHelper";

    public enum VisitorType {REGULAR, EXPECTED, VISITOR}

    /**
     * The first reason whose text is a prefix of approvalMethod sets the allowed minutes, and a
     * zero duration keeps the default of 30. With the default, 29 minutes since inTime returns the
     * first id and 30 returns the second. approvalMethod and reasons must be non-null.
     */
    public static int getVisitorTimeColor(long inTime, String approvalMethod, List<Reasons> reasons) {
        long currentTime = DateUtils.getCurrentTimeStamp(DateUtils.Timezone.UTC).getTime();
        int visitorDisplayTime = 30;
        for (Reasons r : reasons) {
            if (approvalMethod.startsWith(r.getReason_reason())) {
                visitorDisplayTime = r.getReason_duration_in_min() != 0
                        ? r.getReason_duration_in_min() : visitorDisplayTime;
                break;
            }
        }
        long difference = DateUtils.getMinDiff(inTime, currentTime);
        // Resource ids: one for visitors within their allowed time, one for overdue visitors
        if (difference < visitorDisplayTime) {
            return 2131230954;
        } else {
            return 2131231150;
        }
    }

    /**
     * For true the result is {"is_vaccinated":1}; for false the value is 0.
     */
    public static String getMetaData(boolean vaccinated) {
        JsonObject metaData = new JsonObject();
        metaData.addProperty("is_vaccinated", vaccinated ? 1 : 0);
        return metaData.toString();
    }

    /**
     * Returns true when at least one row has status -1 or -2, and false when the query fails or
     * finds none.
     */
    public static Boolean visitorSyncNeeded(ContentResolver contentResolver) {
        String selection = "visitor.sync_status = ? OR "
                + "visitor.sync_status = ? ";
        String[] selectionArgs = new String[]{String.valueOf(-1),
                String.valueOf(-2)};

        // Only whether any unsynced visitor exists matters
        String[] projection = {
                "_id"
        };

        Cursor unsyncedVisitorsCursor = contentResolver.query(VisitorEntry.CONTENT_URI, projection
                , selection, selectionArgs, null);
        if (unsyncedVisitorsCursor != null) {
            Boolean syncStatus = unsyncedVisitorsCursor.moveToFirst();
            unsyncedVisitorsCursor.close();
            return syncStatus;
        }
        return false;
    }

    /**
     * Loads every local id in the expected table, then inserts only the server visitors whose id
     * is absent, so a repeated response adds nothing new. If the query returns no cursor, every
     * server visitor is inserted.
     */
    public static void saveServerExpectedVisitor(Context context,
                                                 ExpectedVisitorResponse expectedVisitorResponse) {
        GatekeeperApplication application = GatekeeperApplication.getInstance();
        String expectedTable = "expected";
        SQLiteDatabase db = application.getDatabaseManager().getReadableDatabase();
        Cursor cursor = db.query(expectedTable, new String[]{"_id"},
                null, null, null, null, null);
        if (cursor != null) {
            List<Long> localIds = new ArrayList<>();
            while (cursor.moveToNext()) {
                localIds.add(cursor.getLong(0));
            }
            List<ExpectedVisitor> newExpectedVisitorList = new ArrayList<>();
            for (ExpectedVisitor e : expectedVisitorResponse.getInVisitors()) {
                if (!localIds.contains(e.get_id())) {
                    newExpectedVisitorList.add(e);
                }
            }
            if (!newExpectedVisitorList.isEmpty()) {
                application.getVisitorRepository().addExpectedVisitors(newExpectedVisitorList
                        .toArray(new ExpectedVisitor[0]));
            }
            cursor.close();
        } else {
            application.getVisitorRepository().addExpectedVisitors(
                    expectedVisitorResponse.getInVisitors().toArray(new ExpectedVisitor[0]));
        }
    }

    /**
     * Each regular visitor is looked up by its regular-visitor id. An existing row is queued for a
     * batch update, while a new one is inserted straight away through the repository, so inserts
     * happen before the batched updates run.
     */
    public static void saveServerRegularVisitor(ContentResolver contentResolver,
                                                RegularVisitorResponse regularVisitorResponse) {
        ArrayList<ContentProviderOperation> updates = new ArrayList<>();
        VisitorLocalRepository visitorLocalRepository = new VisitorLocalRepository(contentResolver);
        SQLiteDatabase db = GatekeeperApplication.getInstance()
                .getDatabaseManager().getReadableDatabase();
        for (RegularVisitor regularVisitor : regularVisitorResponse.server_regular_visitors) {
            Cursor cursor = db.query("regular",
                    new String[]{"frequent_table_id"},
                    "frequent_table_id = ? ",
                    new String[]{String.valueOf(regularVisitor.getFav_visitor_id())},
                    null, null, null);
            boolean exists = false;
            if (cursor != null) {
                exists = cursor.moveToFirst();
                cursor.close();
            }
            if (exists) {
                // The update touches the row only while its name and mobile still match and its
                // sync_status is 2, so a row in any other status keeps its local values.
                updates.add(ContentProviderOperation.newUpdate(RegularVisitorEntry
                        .buildItemUri(regularVisitor.getFav_visitor_id()))
                        .withSelection("name = ? "
                                        + "AND mobile = ? " +
                                        "AND sync_status"
                                        + " = ?",
                                new String[]{regularVisitor.getName(), regularVisitor.getMobile(),
                                        String.valueOf(2)})
                        .withValues(regularVisitor.getContentValues()).build());
            } else {
                visitorLocalRepository.addRegularVisitor(regularVisitor);
            }
        }
        if (!updates.isEmpty()) {
            try {
                contentResolver.applyBatch("com.bralenia.gatekeeper", updates);
            } catch (RemoteException | OperationApplicationException ignored) {

            }
        }
    }

    /**
     * A server visitor is skipped when a synced row with the same name, mobile and in-time already
     * exists. If the query returns no cursor, the visitor counts as new. All new visitors are
     * inserted in one repository call.
     */
    public static void addServerVisitors(Context context, List<Visitor> visitorList) {
        List<Visitor> visitors = new ArrayList<>();
        for (Visitor v : visitorList) {
            String selection = "visitor.name = ? AND "
                    + "visitor.mobile = ? AND "
                    + "visitor.in_time = ?" +
                    " AND sync_status = 1";
            String name = v.getName();
            String mobile = v.getMobile();
            String inTime = v.getTimeIn();
            Cursor cursor = context.getContentResolver().query(VisitorEntry.CONTENT_URI,
                    new String[]{"_id"}, selection,
                    new String[]{name, mobile, inTime}, null);
            if (cursor != null) {
                if (!cursor.moveToFirst()) {
                    visitors.add(v);
                }
                cursor.close();
            } else {
                visitors.add(v);
            }
        }
        if (!visitors.isEmpty()) {
            GatekeeperApplication.getInstance().getVisitorRepository().addInVisitors(
                    visitors.toArray(new Visitor[0])
            );
        }
    }

    /**
     * Spaces are stripped before splitting, so " 12, 15" deletes ids "12" and "15". Every delete
     * goes in one batch, and its exceptions reach the caller.
     */
    public static void removeServerVisitor(Context context, String commaVisitorIds) throws RemoteException, OperationApplicationException {
        String[] visitorIds = commaVisitorIds.replaceAll(" ", "").split(",");
        ArrayList<ContentProviderOperation> deletes = new ArrayList<>();
        for (String visitorId : visitorIds) {
            Timber.d(visitorId);
            deletes.add(ContentProviderOperation.newDelete(VisitorEntry.CONTENT_URI)
                    .withSelection("visitor._id = ? ", new String[]{visitorId}).build());
        }
        context.getContentResolver().applyBatch("com.bralenia.gatekeeper", deletes);
    }

    /**
     * Writes the server id, regular-visitor id and new sync status onto the row chosen by local
     * id. The local id is cast to int to build the item URI.
     */
    public static ContentProviderOperation getVisitorOutUpdateOperation(VisitorCheckIn visitorCheckInObj) {
        // Create a new map of values, where column names are the keys

        ContentValues visitor_values = new ContentValues();

        visitor_values.put("_id", visitorCheckInObj.get_id());
        visitor_values.put("frequent_table_id",
                visitorCheckInObj.getFav_visitor_id());
        visitor_values.put("sync_status",
                visitorCheckInObj.getSyncStatus());
        // Select by local id.
        String visitorSelection = "visitor.local_id = ?";
        String[] visitorSelectionArgs = {String.valueOf(visitorCheckInObj.getLocal_id())};

        return ContentProviderOperation.newUpdate(VisitorEntry
                .buildVisitorItemUri((int) visitorCheckInObj.getLocal_id())).withValues(visitor_values)
                .withSelection(visitorSelection, visitorSelectionArgs).build();
    }

    /**
     * Reads the visitor's name and mobile by local id, then builds an update that sets
     * frequent_table_id on the regular row with that name and mobile. Returns null when no cursor
     * is returned or no visitor row matches, so callers must check for null before batching.
     */
    public static ContentProviderOperation getRegularVisitorUpdateOperation(Context context,
                                                                            VisitorCheckIn regularVisitorCheckInObj) {
        String[] projection = {
                "name",
                "mobile"
        };
        String selection = "visitor.local_id = ? ";
        Cursor cursor = context.getContentResolver().query(VisitorEntry.CONTENT_URI, projection,
                selection, new String[]{String.valueOf(regularVisitorCheckInObj.getLocal_id())},
                null);
        ContentProviderOperation contentProviderOperation = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                ContentValues content = new ContentValues();
                content.put("frequent_table_id",
                        regularVisitorCheckInObj.getFav_visitor_id());
                String[] params = {cursor.getString(0), cursor.getString(1)};

                contentProviderOperation = ContentProviderOperation.newUpdate(
                        RegularVisitorEntry.buildItemUri((int) regularVisitorCheckInObj
                                .getLocal_id()))
                        .withValues(content)
                        .withSelection("regular.name = ? AND regular.mobile = ? ",
                                params
                        ).build();
            }
            cursor.close();
        }
        return contentProviderOperation;
    }

    /**
     * Because of the GROUP BY, this counts distinct mobile and in-time pairs rather than raw rows.
     * An empty result stays 0.
     */
    public static int getVisitorInCount(Context context) {
        String query = "visitor.in_time != '0000-00-00 00:00:00'"
                + " AND visitor.sync_status = 1"
                + " GROUP BY visitor.mobile,visitor.in_time";
        Cursor cursor = context.getContentResolver().query(VisitorEntry.CONTENT_URI,
                new String[]{"_id"}, query, null, null);
        int visitorCount = 0;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                visitorCount = cursor.getCount();
            }
            cursor.close();
        }
        Timber.d("visitor count %d", visitorCount);
        return visitorCount;
    }

    /**
     * Unlike the count above, this has no grouping and also includes pending check-ins (status
     * -1), so its size can differ from getVisitorInCount.
     */
    public static List<Visitor> getVisitorsIn(Context context) {
        String query = "visitor.in_time != '0000-00-00 00:00:00'"
                + " AND " +
                "visitor.sync_status IN (-1,  1)";
        Cursor cursor = context.getContentResolver().query(VisitorEntry.CONTENT_URI,
                null,
                query, null, null);
        List<Visitor> visitors = new ArrayList<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                visitors.add(new Visitor(cursor));
            }
            cursor.close();
        }
        return visitors;
    }

    /**
     * Replaces the first four characters with asterisks, so "9876543210" becomes "****543210".
     * Inputs of four or fewer characters return "". mobile must be non-null.
     */
    public static String maskVisitorPhoneNumber(String mobile) {
        if(mobile.isEmpty())
            return "";
        if (mobile.length() > 4) {
            return "****"+mobile.substring(4);
        }
        Timber.d("invalid num");
        return "";
    }

    public static void addInVisitor(JsonObject jData){

       // The payload is parsed into a full Visitor and stored as an in-premises visitor.
       Visitor visitor= Visitor.fromNotifJson(jData);
        Timber.d("%s",visitor);
        GatekeeperApplication.getInstance().getVisitorRepository().addVisitor(visitor);
    }

    public static void removeInVisitor(JsonObject jData){
       Visitor visitor= Visitor.fromNotifJson(jData);
        // Only the server id from the parsed payload is used to remove the row.
        GatekeeperApplication.getInstance().getVisitorRepository().removeVisitor(visitor.get_id());
    }

    /**
     * Sets server_img on the visitor row whose server id matches, three seconds after the call, on
     * a background thread.
     */
    public static void updateVisitorPhoto(JsonObject jObj){
        long visitorId=JsonUtils.getLong(jObj,"visitor_id");
        String s3Url=JsonUtils.getString(jObj,"s3url");
        long sequence=JsonUtils.getLong(jObj,"index");
        if(sequence>0) return;// only the first image is stored
        ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
        executor.schedule(() -> {
            ContentValues values=new ContentValues();
            values.put("server_img",s3Url);
            String selection="visitor._id = ?";
            String[] selectionArgs=new String[]{String.valueOf(visitorId)};
            Timber.d("updating visitor image");
            GatekeeperApplication.getInstance().getContentResolver().update(VisitorEntry
                    .buildVisitorItemUri((int) visitorId),values,selection,selectionArgs);
        }, 3, TimeUnit.SECONDS);
        // shutdown() lets the already scheduled task run once and then ends the thread, so no
        // executor is left behind.
        executor.shutdown();

    }

}
