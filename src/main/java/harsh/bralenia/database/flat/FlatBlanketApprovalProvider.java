/*
 * Runs query, insert, bulk insert, update and delete on the flat_blanket_approval table, routing
 * each call by the code the shared UriMatcher returns for its URI. Table URIs use the caller's
 * selection; id URIs bind the numeric last path segment as a single argument. Changes are
 * announced on the request URI through the content resolver. Query cursors watch that same URI, so
 * open cursors learn of edits made through these methods.
 */
package harsh.bralenia.database.flat;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import harsh.bralenia.database.DatabaseManager;
import harsh.bralenia.database.GatekeeperDatabaseProvider;

import timber.log.Timber;

public class FlatBlanketApprovalProvider implements GatekeeperDatabaseProvider {

    private static final String LOG_TAG = "FlatBlanketApprovalProvider";
    private final DatabaseManager databaseManager;
    private final UriMatcher sUriMatcher;

    public FlatBlanketApprovalProvider(DatabaseManager databaseManager, UriMatcher sUriMatcher) {
        this.sUriMatcher = sUriMatcher;
        this.databaseManager = databaseManager;
    }

    @Override
    public int delete(Context context, Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = databaseManager.getWritableDatabase();
        int rowsDeleted = 0;

        // A where clause of "1" matches every row, so a null selection deletes the whole table
        // while SQLite still reports how many rows went.
        if (selection == null) {
            selection = "1";
        }

        switch (sUriMatcher.match(uri)) {
            case FlatBlanketApprovalEntry.FLAT_BLANKET_APPROVAL:
                rowsDeleted = db.delete(FlatBlanketApprovalEntry.TABLE_FLAT_BLANKET_APPROVAL,
                        selection, selectionArgs);
                break;
            case FlatBlanketApprovalEntry.FLAT_BLANKET_APPROVAL_ID:
                // Here the id from the path is compared with blanket_id, not _ID as in query and
                // update, so one call can remove several rows, e.g. every approval for blanket 5.
                rowsDeleted = db.delete(FlatBlanketApprovalEntry.TABLE_FLAT_BLANKET_APPROVAL,
                        FlatBlanketApprovalEntry.TABLE_FLAT_BLANKET_APPROVAL + "." +
                                FlatBlanketApprovalEntry.COLUMN_BLANKET_ID + " = ?",
                        new String[]{ String.valueOf(ContentUris.parseId(uri)) });
                break;
        }

        if (rowsDeleted > 0 && context != null) {
            context.getContentResolver().notifyChange(uri, null, false);
        }

        Timber.d("deleted " + uri);
        return rowsDeleted;
    }

    @Override
    public Uri insert(Context context, Uri uri, ContentValues values) {
        SQLiteDatabase db = databaseManager.getWritableDatabase();

        Uri _uri = uri;

        if (sUriMatcher.match(uri) == FlatBlanketApprovalEntry.FLAT_BLANKET_APPROVAL) {
            long _id = db.insert(FlatBlanketApprovalEntry.TABLE_FLAT_BLANKET_APPROVAL, null, values);
            if(_id != -1){
                // The row id is narrowed to int first; an id within int range, e.g. 12, gives
                // CONTENT_URI/12.
                _uri =  FlatBlanketApprovalEntry.buildFlatBlanketApprovalUri((int) _id);
            } else {
                throw new UnsupportedOperationException("Failed to insert row : " + uri);
            }
        }

        if (context != null) {
            // Sent with sync-to-network true, even when the URI did not match and nothing was
            // inserted.
            context.getContentResolver().notifyChange(uri, null, true);
        }

        Timber.d("inserted " + _uri.toString());

        return _uri;
    }

    @Override
    public Cursor query(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;

        switch (sUriMatcher.match(uri)) {
            case FlatBlanketApprovalEntry.FLAT_BLANKET_APPROVAL_ID:
                long id = ContentUris.parseId(uri);
                // parseId gives -1 when the URI has no last path segment; then no query runs and
                // null is returned.
                if (id != -1) {
                    String[] mSelectionArgs = {String.valueOf(id)};
                    cursor = databaseManager.getReadableDatabase().query(FlatBlanketApprovalEntry.TABLE_FLAT_BLANKET_APPROVAL,
                            projection, FlatBlanketApprovalEntry._ID + " = ?", mSelectionArgs, null, null, sortOrder);
                }
                break;
            case FlatBlanketApprovalEntry.FLAT_BLANKET_APPROVAL:
                cursor = databaseManager.getReadableDatabase().query(FlatBlanketApprovalEntry.TABLE_FLAT_BLANKET_APPROVAL,
                        projection, selection, selectionArgs, null, null, sortOrder);
                break;
        }

        if (cursor != null && context != null) {
            cursor.setNotificationUri(context.getContentResolver(), uri);
        }

        Timber.d("query " + uri);

        return cursor;
    }

    @Override
    public int update(Context context, Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        final SQLiteDatabase db = databaseManager.getWritableDatabase();

        Timber.d(uri.toString());

        int rowsUpdated = 0;

        switch (sUriMatcher.match(uri)) {
            case FlatBlanketApprovalEntry.FLAT_BLANKET_APPROVAL_ID:
                long id = ContentUris.parseId(uri);
                // Without a usable id no row is touched and 0 is returned.
                if (id != -1) {
                    String[] mSelectionArgs = {String.valueOf(id)};
                    rowsUpdated = db.update(FlatBlanketApprovalEntry.TABLE_FLAT_BLANKET_APPROVAL, contentValues,
                            FlatBlanketApprovalEntry._ID + " = ?", mSelectionArgs);
                }
                break;
            case FlatBlanketApprovalEntry.FLAT_BLANKET_APPROVAL:
                rowsUpdated = db.update(FlatBlanketApprovalEntry.TABLE_FLAT_BLANKET_APPROVAL, contentValues,
                        selection, selectionArgs);
                break;
        }

        if (rowsUpdated > 0 && context != null) {
            context.getContentResolver().notifyChange(uri, null, false);
        }

        Timber.d("updated " + uri);

        return rowsUpdated;
    }

    @Override
    public int bulkInsert(Context context, Uri uri, ContentValues[] values) {
        final SQLiteDatabase db = databaseManager.getWritableDatabase();

        int n = 0;

        switch (sUriMatcher.match(uri)) {
            case FlatBlanketApprovalEntry.FLAT_BLANKET_APPROVAL:
                // All inserts share one transaction, so the batch commits once instead of once per
                // row.
                db.beginTransaction();
                try {
                    for (ContentValues value : values) {
                        // A row that fails to insert yields -1 and is skipped without aborting the
                        // batch; e.g. five values with one rejected commit four rows and return 4.
                        if (db.insert(FlatBlanketApprovalEntry.TABLE_FLAT_BLANKET_APPROVAL, null,
                                value) != -1) {
                            ++n;
                        }
                    }
                    db.setTransactionSuccessful();
                } finally {
                    // endTransaction in finally always runs; if an exception left
                    // setTransactionSuccessful uncalled, every row of the batch is rolled back.
                    db.endTransaction();
                }
                break;
        }

        Timber.d(uri + " bulk insert : " + n);

        if (context != null) {
            // Observers are notified even when n is 0 or the URI did not match.
            context.getContentResolver().notifyChange(uri, null, true);
        }

        return n;
    }
}
