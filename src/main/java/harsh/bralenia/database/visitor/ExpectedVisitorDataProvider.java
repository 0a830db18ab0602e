/*
 * Implements GatekeeperDatabaseProvider for the expected table by switching on the code that the
 * injected UriMatcher returns. Every read and write goes through the injected DatabaseManager.
 * Query registers CONTENT_URI as the cursor's notification URI, and writes announce on that same
 * URI, so observing cursors and loaders re-query after a change. A URI that matches neither code
 * gives null from query, 0 from the counting methods, and the unchanged URI from insert.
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
 * Serves the expected table for codes 103 (expected) and 104 (expected/#). Query, update and delete
 * use the caller's selection; the id in an item URI is not a filter. Insert returns the item URI
 * of the new row (_id).
 */
public class ExpectedVisitorDataProvider implements GatekeeperDatabaseProvider {

    private static final String LOG_TAG = ExpectedVisitorDataProvider.class.getSimpleName();

    private final DatabaseManager databaseManager;
    /**
     * Built outside this class; only match is called on it here.
     */
    private final UriMatcher sUriMatcher;

    public ExpectedVisitorDataProvider(DatabaseManager databaseManager, UriMatcher sUriMatcher) {
        this.databaseManager = databaseManager;
        this.sUriMatcher = sUriMatcher;
    }

    @Override
    public Cursor query(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        switch (sUriMatcher.match(uri)) {
            case 103:
            case 104:
                // The URI is used only to pick the table; the caller's projection, selection and
                // sort are passed straight through, with no grouping.
                cursor = databaseManager.getReadableDatabase().query(
                        ExpectedVisitorEntry.TABLE_EXPECTED,
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder);
                break;
        }
        if (cursor != null && context != null) {
            // The collection URI is used even for expected/5, so the cursor reloads on a change to
            // any row.
            cursor.setNotificationUri(context.getContentResolver(), ExpectedVisitorEntry.CONTENT_URI);
        }
        Timber.d("query " + uri);
        return cursor;
    }

    @Override
    public Uri insert(Context context, Uri uri, ContentValues values) {
        Uri responseUri = uri;
        switch (sUriMatcher.match(uri)) {
            case 103:
            case 104: {
                // SQLiteDatabase.insert returns -1 when the row is rejected, for example by a
                // constraint, and that becomes the exception below rather than a returned URI.
                long rowId = databaseManager.getWritableDatabase().insert(ExpectedVisitorEntry.TABLE_EXPECTED, null, values);
                if (rowId > 0) {
                    responseUri = ExpectedVisitorEntry.buildItemUri(rowId);
                } else {
                    throw new UnsupportedOperationException("Failed to insert row : " + uri);
                }
                break;
            }
        }
        // This notification is sent even when the URI matched neither code and nothing was
        // inserted; the final true is syncToNetwork.
        if (context != null) {
            context.getContentResolver().notifyChange(ExpectedVisitorEntry.CONTENT_URI, null, true);
        }
        Timber.d("inserted " + responseUri);
        return responseUri;
    }

    @Override
    public int bulkInsert(Context context, Uri uri, ContentValues[] values) {
        int rowsInserted = 0;
        // Only the collection code is accepted; expected/5 inserts nothing and returns 0.
        if (sUriMatcher.match(uri) == 103) {
            final SQLiteDatabase db = databaseManager.getWritableDatabase();
            // The whole batch runs in one transaction. A rejected value returns -1 and is skipped
            // while the others still commit, so 10 values with 2 rejected return 8.
            db.beginTransaction();
            try {
                for (ContentValues value : values) {
                    if (db.insert(ExpectedVisitorEntry.TABLE_EXPECTED, null, value) != -1) {
                        rowsInserted++;
                    }
                }
                db.setTransactionSuccessful();
            } finally {
                // endTransaction commits only if setTransactionSuccessful was reached; an
                // exception thrown inside the loop rolls back the whole batch.
                db.endTransaction();
            }
        }
        Timber.d(uri + " bulk insert : " + rowsInserted);
        // One notification for the whole batch, and none when nothing was stored.
        if (rowsInserted > 0 && context != null) {
            context.getContentResolver().notifyChange(ExpectedVisitorEntry.CONTENT_URI, null, true);
        }
        return rowsInserted;
    }

    @Override
    public int update(Context context, Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int rowsUpdated = 0;
        switch (sUriMatcher.match(uri)) {
            case 103:
            case 104:
                rowsUpdated = databaseManager.getWritableDatabase().update(
                        ExpectedVisitorEntry.TABLE_EXPECTED,
                        values,
                        selection,
                        selectionArgs);
                break;
        }
        if (rowsUpdated > 0 && context != null) {
            // syncToNetwork is false here, unlike insert and bulkInsert.
            context.getContentResolver().notifyChange(ExpectedVisitorEntry.CONTENT_URI, null, false);
        }
        Timber.d("updated " + uri);
        return rowsUpdated;
    }

    @Override
    public int delete(Context context, Uri uri, String selection, String[] selectionArgs) {
        int rowsDeleted = 0;
        switch (sUriMatcher.match(uri)) {
            // Through expected/5 with a null selection the whole table is still cleared, because
            // the id plays no part in the query.
            case 103:
            case 104:
                // "1" deletes every row and still returns the count.
                rowsDeleted = databaseManager.getWritableDatabase().delete(
                        ExpectedVisitorEntry.TABLE_EXPECTED,
                        selection == null ? "1" : selection,
                        selectionArgs);
                break;
        }
        // A delete that matched no rows sends no notification.
        if (rowsDeleted > 0 && context != null) {
            context.getContentResolver().notifyChange(ExpectedVisitorEntry.CONTENT_URI, null, false);
        }
        Timber.d("deleted " + uri);
        return rowsDeleted;
    }
}
