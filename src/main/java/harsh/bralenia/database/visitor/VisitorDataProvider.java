/*
 * Implements GatekeeperDatabaseProvider for the visitor table: each call matches the URI against
 * the injected UriMatcher, then runs the SQL through the injected DatabaseManager. Cursors from
 * query watch CONTENT_URI, and inserts and row-changing updates or deletes notify it, so loaders
 * over the visitor URI re-query after each write. A URI outside the two codes gives null from
 * query, 0 from update, delete and bulkInsert, and the unchanged URI from insert.
 */
package harsh.bralenia.database.visitor;

import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import harsh.bralenia.database.DatabaseManager;
import harsh.bralenia.database.GatekeeperDatabaseProvider;

import timber.log.Timber;

/**
 * Serves the visitor table for codes 101 (visitor) and 102 (visitor/#). Query, update and delete
 * use the caller's selection; the id in an item URI is not a filter, since callers pass either the
 * local or the server id there. Every change is notified on VisitorEntry.CONTENT_URI.
 */
public class VisitorDataProvider implements GatekeeperDatabaseProvider {

    private static final String LOG_TAG = VisitorDataProvider.class.getSimpleName();

    private final DatabaseManager databaseManager;
    /**
     * Created outside this class; only match is called on it.
     */
    private final UriMatcher sUriMatcher;

    public VisitorDataProvider(DatabaseManager databaseManager, UriMatcher sUriMatcher) {
        this.databaseManager = databaseManager;
        this.sUriMatcher = sUriMatcher;
    }

    @Override
    public Cursor query(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        switch (sUriMatcher.match(uri)) {
            case 101:
            case 102:
                // Selection, arguments and sort come from the caller unchanged; a caller such as
                // the check-out list passes its own filter and in_time ordering.
                cursor = databaseManager.getReadableDatabase().query(
                        VisitorEntry.TABLE_VISITOR,
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder);
                break;
        }
        if (cursor != null && context != null) {
            // The cursor watches the collection URI, so a check-in or check-out on any row makes
            // it reload.
            cursor.setNotificationUri(context.getContentResolver(), VisitorEntry.CONTENT_URI);
        }
        Timber.d("query " + uri);
        return cursor;
    }

    @Override
    public Uri insert(Context context, Uri uri, ContentValues values) {
        Uri responseUri = uri;
        switch (sUriMatcher.match(uri)) {
            // The id in a 102 URI is the server id; the row always gets a new local_id.
            case 101:
            case 102: {
                long localId = databaseManager.getWritableDatabase().insert(VisitorEntry.TABLE_VISITOR, null, values);
                // A rejected row makes insert return -1, which is turned into the exception below;
                // a success returns an item URI built on the new row id.
                if (localId > 0) {
                    responseUri = VisitorEntry.buildVisitorItemUri(localId);
                } else {
                    throw new UnsupportedOperationException("Failed to insert row : " + uri);
                }
                break;
            }
        }
        // Sent even when the URI matched neither code and nothing was stored; true is
        // syncToNetwork.
        if (context != null) {
            context.getContentResolver().notifyChange(VisitorEntry.CONTENT_URI, null, true);
        }
        Timber.d("inserted " + responseUri);
        return responseUri;
    }

    @Override
    public int bulkInsert(Context context, Uri uri, ContentValues[] values) {
        int rowsInserted = 0;
        // Only the collection code is accepted; visitor/# stores nothing and returns 0.
        if (sUriMatcher.match(uri) == 101) {
            final SQLiteDatabase db = databaseManager.getWritableDatabase();
            // All values share one transaction. A rejected row returns -1 and is skipped without
            // ending the batch, so 20 values with 3 rejected return 17.
            db.beginTransaction();
            try {
                for (ContentValues value : values) {
                    if (db.insert(VisitorEntry.TABLE_VISITOR, null, value) != -1) {
                        rowsInserted++;
                    }
                }
                db.setTransactionSuccessful();
            } finally {
                // Commits only if setTransactionSuccessful was reached; an exception inside the
                // loop rolls back every row of the batch.
                db.endTransaction();
            }
        }
        Timber.d(uri + " bulk insert : " + rowsInserted);
        if (rowsInserted > 0 && context != null) {
            // One notification for the whole batch, and only when something was stored.
            context.getContentResolver().notifyChange(VisitorEntry.CONTENT_URI, null, true);
        }
        return rowsInserted;
    }

    @Override
    public int update(Context context, Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int rowsUpdated = 0;
        switch (sUriMatcher.match(uri)) {
            case 101:
            case 102:
                rowsUpdated = databaseManager.getWritableDatabase().update(
                        VisitorEntry.TABLE_VISITOR,
                        values,
                        selection,
                        selectionArgs);
                break;
        }
        if (rowsUpdated > 0 && context != null) {
            // syncToNetwork is false here, unlike the insert paths.
            context.getContentResolver().notifyChange(VisitorEntry.CONTENT_URI, null, false);
        }
        Timber.d("updated " + uri);
        return rowsUpdated;
    }

    @Override
    public int delete(Context context, Uri uri, String selection, String[] selectionArgs) {
        int rowsDeleted = 0;
        switch (sUriMatcher.match(uri)) {
            case 101:
            // Through visitor/5 a null selection still clears every visitor row, because the id
            // takes no part in the query.
            case 102:
                // "1" deletes every row and still returns the count.
                rowsDeleted = databaseManager.getWritableDatabase().delete(
                        VisitorEntry.TABLE_VISITOR,
                        selection == null ? "1" : selection,
                        selectionArgs);
                break;
        }
        // A delete that removed nothing sends no notification.
        if (rowsDeleted > 0 && context != null) {
            context.getContentResolver().notifyChange(VisitorEntry.CONTENT_URI, null, false);
        }
        Timber.d("deleted " + uri);
        return rowsDeleted;
    }
}
