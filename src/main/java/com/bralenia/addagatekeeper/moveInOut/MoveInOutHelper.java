/*
 * Reads and prunes move-in/out rows through the content resolver at MoveInOutEntry.CONTENT_URI,
 * keyed on sync_status, where -1 marks pending and 1 marks synced. isSyncNeeded reports whether
 * any pending row exists, and getSyncMoveOutCount counts synced rows whose requested_status is 2.
 * removeAllSyncedData deletes every synced row, so a count taken after it returns zero.
 */
package com.bralenia.addagatekeeper.moveInOut;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;

import harsh.bralenia.database.moveInOut.MoveInOutEntry;

import timber.log.Timber;

public class MoveInOutHelper {
    // sync status -1: pending sync, 1: synced; requested status 2: moved out
    public static boolean isSyncNeeded(ContentResolver cr) {
        boolean syncNeeded = false;
        Cursor cursor = cr.query(MoveInOutEntry.CONTENT_URI,
                null, "sync_status = ?", new String[]{String.valueOf(-1)},
                null);
        if (cursor != null) {
            // moveToFirst is true only when at least one row matched, so no full count is needed.
            syncNeeded = cursor.moveToFirst();
            cursor.close();
        }
        return syncNeeded;
    }


    public static void removeAllSyncedData(Context context) {
        int rows = context.getContentResolver().delete(MoveInOutEntry.CONTENT_URI,
                "sync_status = ?",
                new String[]{String.valueOf(1)});

        Timber.d("Move In Out %d  rows deleted", rows);
    }

    public static int getSyncMoveOutCount(Context context) {
        int count = 0;
        Cursor cursor = context.getContentResolver().query(MoveInOutEntry.CONTENT_URI,
                new String[]{"_id"}, "sync_status = ? AND requested_status = ?",
                new String[]{String.valueOf(1), String.valueOf(2)},
                null);
        if (cursor != null) {
            count = cursor.getCount();
            cursor.close();
        }
        return count;
    }

}
