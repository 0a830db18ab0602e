/*
 * Carries out visitor check-in and check-out against the visitor content provider, and applies
 * server sync replies to local rows. checkIn validates the visitor and returns either an existing
 * row's id, for the same in-time and mobile, or the id of a new row. The check-out methods write
 * out_time, the gatekeeper name from preferences and sync_status -2 to the row whose local_id
 * matches. The update methods apply server replies: check-in replies become one batch of provider
 * operations, fetched visitors are added or removed, and expected visitors are saved.
 */
package com.bralenia.addagatekeeper.staticmembers;

import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.text.TextUtils;

import com.bralenia.addagatekeeper.GatekeeperApplication;
import com.bralenia.addagatekeeper.Pojo.BaseResponse;
import com.bralenia.addagatekeeper.Utilityfunctions.DateUtils;
import com.bralenia.addagatekeeper.helpers.PreferenceHelper;
import com.bralenia.addagatekeeper.visitor.VisitorDataHelper;
import com.bralenia.addagatekeeper.visitor.VisitorHelper;
import com.bralenia.addagatekeeper.visitor.VisitorRequestHelper;
import com.bralenia.addagatekeeper.visitor.pojo.ExpectedVisitorResponse;
import com.bralenia.addagatekeeper.visitor.pojo.FetchVisitorResponse;
import com.bralenia.addagatekeeper.visitor.pojo.Visitor;
import com.bralenia.addagatekeeper.visitor.pojo.VisitorCheckIn;

import harsh.bralenia.database.visitor.VisitorEntry;

import java.util.ArrayList;

import timber.log.Timber;

public class NormalVisitor implements VisitorOperation {
    private static final String LOG_TAG = "NormalVisitor";
    /**
     * Taken from the application singleton rather than passed in; RegularVisitor queries through
     * it as well.
     */
    protected final Context mContext;

    public NormalVisitor() {
        mContext = GatekeeperApplication.getInstance();
    }

    @Override
    public long checkIn(Visitor visitor) throws IllegalArgumentException, UnsupportedOperationException {
        if (visitor == null) {
            throw new IllegalArgumentException("VisitorData cannot be null");
        } else if (visitor.getStatus() != 1) {
            throw new UnsupportedOperationException("Invalid checkIn status");
        } else if (TextUtils.isEmpty(visitor.getTimeIn()) || "-1".equalsIgnoreCase(visitor.getTimeIn())) {
            throw new IllegalArgumentException("Invalid check In time");
        }

        long id;
        // A row with the same in_time and mobile is reused, so repeating a check-in returns the
        // first row's id instead of inserting a second row.
        long duplicateId = checkDuplicatePresent(visitor.getTimeIn(), visitor.getMobile());
        if (duplicateId == 0) {
            // addVisitor returns the new row's URI, and parseId reads its trailing number as the
            // id.
            id =
                    ContentUris.parseId(GatekeeperApplication.getInstance().getVisitorRepository().addVisitor(visitor));
        } else {
            Timber.d("Passing duplicate id ----> %d", duplicateId);
            id = duplicateId;
        }
        return id;
    }

    public int checkOut(long id) {

        ContentValues values = new ContentValues();
        // sync_status -2 and the current UTC time are written together with the gatekeeper name;
        // the row is addressed both by its item URI and by the local_id selection.
        values.put("sync_status", -2);
        values.put("out_time", DateUtils.getCurrentTimeStampString(DateUtils.Timezone.UTC));
        String gatekeeperName = PreferenceHelper.getInstance().getString("gatekeeper_name");
        values.put("checked_out_by", gatekeeperName);
        Uri visitorUpdateUri = VisitorEntry.buildVisitorItemUri((int) id);

        // Returns the count the provider reports; 0 means no row had that local_id.
        return mContext.getContentResolver()
                .update(visitorUpdateUri, values, "visitor.local_id = ? ",
                        new String[]{String.valueOf(id)});
    }

    public int checkOutUsingPhoneNumber(String phoneNumber) {
        // Every row with this mobile number is checked out, one by one, whatever its current
        // state.
        Cursor cursorVisitor = mContext.getContentResolver().query(VisitorEntry.CONTENT_URI,
                null,
                "mobile = ? ",
                new String[]{String.valueOf(phoneNumber)},
                null);
        int numberOfRowsUpdated = 0;
        Visitor visitor = null;
        if (cursorVisitor != null) {
            while (cursorVisitor.moveToNext()) {
                visitor = new Visitor(cursorVisitor);
                // Each pass overwrites the count, so the result is the last row's count, not a
                // sum: three matched rows updated once each still give 1.
                numberOfRowsUpdated = checkOut(visitor.getVisitor_id());
            }
            cursorVisitor.close();
        }
        // Built from the last matched row. Nothing is added when no row matched.
        if (visitor != null) {
            com.bralenia.addagatekeeper.visitor.pojo.RegularVisitor regularVisitor =
                    new com.bralenia.addagatekeeper.visitor.pojo.RegularVisitor(visitor);
            GatekeeperApplication.getInstance().getVisitorRepository().addRegularVisitor(regularVisitor);
        }
        return numberOfRowsUpdated;
    }

    /**
     * Same as checkOut, but out_time is the caller's string instead of the current UTC time.
     */
    public int checkOutForParcel(long id, String checkOutTimestamp) {
        ContentValues values = new ContentValues();
        values.put("sync_status", -2);
        values.put("out_time", checkOutTimestamp);
        String gatekeeperName = PreferenceHelper.getInstance().getString("gatekeeper_name");
        values.put("checked_out_by", gatekeeperName);
        Uri visitorUpdateUri = VisitorEntry.buildVisitorItemUri((int) id);

        return mContext.getContentResolver()
                .update(visitorUpdateUri, values, "visitor.local_id = ? ",
                        new String[]{String.valueOf(id)});
    }

    public void updateCheckInCheckOutStatus(BaseResponse<VisitorCheckIn> visitorCheckInCheckOutResponse) throws RemoteException, OperationApplicationException {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        ArrayList<VisitorCheckIn> visitorCheckIns = new ArrayList<>();
        visitorCheckIns.addAll(VisitorDataHelper.getCheckInData(visitorCheckInCheckOutResponse));
        for (VisitorCheckIn checkIn : visitorCheckIns) {
            // Each reply can add up to two provider operations and also queue an image upload.
            operations.addAll(getSyncStatusUpdateOperation(checkIn));
        }
        if (!operations.isEmpty()) {
            // All collected operations go to the provider in one applyBatch call on this
            // authority; no call is made when none were collected.
            mContext.getContentResolver().applyBatch("com.bralenia.gatekeeper", operations);
        }
    }

    public void updateRemoteVisitorEntries(BaseResponse<FetchVisitorResponse> fetchVisitorBaseResponse) throws RemoteException, OperationApplicationException {
        // The add step runs only when the server sent at least one visitor to create.
        if (fetchVisitorBaseResponse.getData().getCreate_visitor_details_array().size() > 0)
            VisitorHelper.addServerVisitors(mContext, fetchVisitorBaseResponse.getData().getCreate_visitor_details_array());
        String deleteIds = fetchVisitorBaseResponse.getData().getDelete_visitors();
        // Stripping the brackets turns "[4,7]" into "4,7", and "[]" into an empty string, for
        // which nothing is removed.
        deleteIds = deleteIds.replace("[", "");
        deleteIds = deleteIds.replace("]", "");
        if (!TextUtils.isEmpty(deleteIds))
            VisitorHelper.removeServerVisitor(mContext, deleteIds);
    }

    public void saveNewExpectedVisitor(BaseResponse<ExpectedVisitorResponse> fetchVisitorBaseResponse) {
        // Saves only when at least one in-visitor came back, and then hands over the whole
        // response data, not just that list.
        if (fetchVisitorBaseResponse.getData().getInVisitors().size() > 0)
            VisitorHelper.saveServerExpectedVisitor(mContext, fetchVisitorBaseResponse.getData());
    }

    //Check if duplicate entry is present
    private long checkDuplicatePresent(String time, String phoneNumber) {
        // Compares the exact in_time string and mobile; when several rows match, the first one
        // returned wins.
        String selection = "visitor.in_time = ? AND visitor.mobile = ?";
        String[] selectionArgs = new String[]{time, phoneNumber};
        Cursor cursor = mContext.getContentResolver().query(
                VisitorEntry.CONTENT_URI, new String[]{"local_id"},
                selection, selectionArgs, null);
        // 0 means no duplicate, which checkIn tests for; local_id is read with getInt and widened
        // to long.
        long id = 0;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                id = cursor.getInt(0);
            }
            cursor.close();
        }
        return id;
    }

    private ArrayList<ContentProviderOperation> getSyncStatusUpdateOperation(VisitorCheckIn visitorCheckIn) {
        ArrayList<ContentProviderOperation> operations = new ArrayList<>();
        // A non-zero fav_visitor_id adds the operation from getRegularVisitorUpdateOperation, when
        // that returns one.
        if (visitorCheckIn.getFav_visitor_id() != 0) {
            ContentProviderOperation contentProviderOperation = VisitorHelper.getRegularVisitorUpdateOperation(mContext, visitorCheckIn);
            if (contentProviderOperation != null) {
                operations.add(contentProviderOperation);
            }
        }

        // The upload request is queued immediately, while the operations are only collected, so it
        // is queued even if the later batch fails.
        VisitorRequestHelper.addImageUploadRequest(mContext, visitorCheckIn);

        // Deletable rows are removed by local_id; all others get the out-update operation instead,
        // so each reply yields at most one of the two.
        if (visitorCheckIn.isCanDelete()) {
            ContentProviderOperation contentProviderOperation = ContentProviderOperation
                    .newDelete(VisitorEntry.CONTENT_URI)
                    .withSelection("visitor.local_id = ? ",
                            new String[]{String.valueOf(visitorCheckIn.getLocal_id())})
                    .build();
            operations.add(contentProviderOperation);
        } else {
            ContentProviderOperation contentProviderOperation = VisitorHelper.getVisitorOutUpdateOperation(visitorCheckIn);
            if (contentProviderOperation != null) {
                operations.add(contentProviderOperation);
            }
        }
        return operations;
    }
}
