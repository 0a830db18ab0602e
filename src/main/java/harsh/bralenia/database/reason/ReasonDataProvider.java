/*
 * Routes content-provider calls for the reason table to SQLite through DatabaseManager, with the
 * UriMatcher code picking the branch in each method. Query and insert handle only code 115, update
 * only 116, and delete both, so a single-row URI given to query returns null. Every write that
 * changes rows notifies the ContentResolver, and query registers its cursor on the URI so those
 * notifications reach it.
 */
package harsh.bralenia.database.reason;

import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import harsh.bralenia.database.DatabaseManager;
import harsh.bralenia.database.GatekeeperDatabaseProvider;

import timber.log.Timber;

/**
 * Provider for the "reason" table. Code 115 addresses all rows and 116 a single row; delete and update
 * read the id from a 116 URI when no selection is given.
 */
public class ReasonDataProvider implements GatekeeperDatabaseProvider {

    private static final String LOG_TAG = ReasonDataProvider.class.getSimpleName();
    private final UriMatcher sUriMatcher;
    private final DatabaseManager databaseManager;

    public ReasonDataProvider(DatabaseManager databaseManager, UriMatcher uriMatcher) {
        this.sUriMatcher = uriMatcher;
        this.databaseManager = databaseManager;
    }

    @Override
    public int delete(Context context, Uri uri, String selection, String[] selectionArgs) {
        final SQLiteDatabase db = databaseManager.getWritableDatabase();
        final int match = sUriMatcher.match(uri);
        int rowsDeleted = 0;

        // The default selection is set before the switch so both cases share one delete call. With
        // code 115 and no selection, "1" deletes every row and still yields the deleted count.
        if (null == selection) {
            if (match == 116) {
                selection = BaseColumns._ID + "=?";
                selectionArgs = new String[]{uri.getLastPathSegment()};
            } else {
                selection = "1";
            }
        }

        switch (match) {
            case 115: // all reasons
            // Both codes delete by the caller's selection. A 116 URI with no selection
            // deletes only the row with its id.
            case 116: // single reason
                rowsDeleted = db.delete(
                        "reason", selection, selectionArgs);
                break;
        }

        // No notification is sent when nothing was deleted.
        if (rowsDeleted > 0 && null != context) {
            context.getContentResolver().notifyChange(uri, null, false);
        }

        Timber.d("deleted " + uri);
        return rowsDeleted;
    }

    @Override
    public Uri insert(Context context, Uri uri, ContentValues values) {
        final SQLiteDatabase db = databaseManager.getWritableDatabase();
        Uri newInsertedItemUri = uri;

        switch (sUriMatcher.match(uri)) {
            case 115:
                long id = db.insert("reason", null, values);

                // A -1 from SQLite becomes an exception. Otherwise the new row id, e.g. 42, is
                // narrowed to int and appended to give .../reason/42.
                if (id != -1) {
                    newInsertedItemUri = ReasonEntry.buildReasonUri((int) id);
                } else {
                    throw new UnsupportedOperationException("Failed to insert row : " + uri);
                }
                break;
        }

        // Insert notifies with the sync flag set, and also for unmatched URIs where nothing was
        // inserted.
        if (null != context) {
            context.getContentResolver().notifyChange(uri, null, true);
        }
        Timber.d("inserted " + newInsertedItemUri.toString());
        return newInsertedItemUri;
    }

    @Override
    public Cursor query(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        // Only code 115 is queried, using the caller's selection. Code 116 and any other code
        // leave the cursor null, which is returned without registration.
        switch (sUriMatcher.match(uri)) {
            case 115:
                cursor = databaseManager.getReadableDatabase().query(
                        "reason",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder
                );
                break;
        }
        if (null != cursor && null != context) {
            cursor.setNotificationUri(context.getContentResolver(), uri);
        }
        Timber.d("query " + uri);
        return cursor;
    }

    @Override
    public int update(Context context, Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        final SQLiteDatabase db = databaseManager.getWritableDatabase();
        Timber.d(uri.toString());
        int updatedRowsCount = 0;

        switch (sUriMatcher.match(uri)) {
            // Only code 116 updates, and rows are chosen by the caller's selection. A null
            // selection updates only the row with the id in the URI.
            case 116:
                // Example: .../reason/5 with a null selection runs the update with _ID=? and args
                // {"5"}.
                if (null == selection) {
                    selection = BaseColumns._ID + "=?";
                    selectionArgs = new String[]{uri.getLastPathSegment()};
                }
                updatedRowsCount = db.update(
                        "reason",
                        values,
                        selection,
                        selectionArgs);
                break;
        }

        if (updatedRowsCount > 0 && null != context) {
            context.getContentResolver().notifyChange(uri, null, false);
        }
        Timber.d("updated " + uri);
        return updatedRowsCount;
    }

    @Override
    public int bulkInsert(Context context, Uri uri, ContentValues[] values) {
        final SQLiteDatabase db = databaseManager.getWritableDatabase();
        int returnCount = 0;
        switch (sUriMatcher.match(uri)) {
            case 115:
                // The inserts run in one transaction. Failed rows (-1) are skipped without
                // counting, and the rest commit together. An exception skips
                // setTransactionSuccessful, so endTransaction rolls them all back.
                db.beginTransaction();
                try {
                    for (ContentValues value : values) {
                        long _id = db.insert("reason", null, value);
                        if (_id != -1) {
                            returnCount++;
                        }
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                break;
        }
        Timber.d(uri + " bulk insert : " + returnCount);
        // Observers are notified even when the count is zero.
        if (null != context) {
            context.getContentResolver().notifyChange(uri, null, true);
        }
        return returnCount;
    }
}
