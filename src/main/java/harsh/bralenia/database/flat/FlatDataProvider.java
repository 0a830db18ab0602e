/*
 * Backs the flat table with the same dispatch as the other providers: the shared UriMatcher sorts
 * each URI into the whole table (FlatEntry.FLAT) or one row (FlatEntry.FLAT_ID). Anything else
 * leaves the default result of 0, null or the incoming URI. Id URIs bind the parsed trailing
 * number to _ID, while table URIs forward the caller's selection. Writes that change rows notify
 * the request URI on the content resolver, the same URI that query registers on its cursors.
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

public class FlatDataProvider implements GatekeeperDatabaseProvider {

    private static final String LOG_TAG = "FlatDataProvider";
    private final DatabaseManager databaseManager;
    private final UriMatcher sUriMatcher;

    public FlatDataProvider(DatabaseManager databaseManager, UriMatcher sUriMatcher) {
        this.sUriMatcher = sUriMatcher;
        this.databaseManager = databaseManager;
    }

    @Override
    public int delete(Context context, Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = databaseManager.getWritableDatabase();
        int rowsDeleted = 0;

        // Swapping null for "1" still deletes every row but makes SQLite report how many went.
        if (selection == null) {
            selection = "1";
        }

        switch (sUriMatcher.match(uri)) {
            // An id URI deletes only the row named by the id in the path.
            case FlatEntry.FLAT_ID:
                long id = ContentUris.parseId(uri);
                // -1 means the URI had no last segment; the delete is skipped and 0 returned, so
                // no notification is sent.
                if (id != -1) {
                    String[] mSelectionArgs = {String.valueOf(id)};
                    rowsDeleted = db.delete(FlatEntry.TABLE_FLAT,
                            FlatEntry._ID + " = ?", mSelectionArgs);
                }
                break;
            case FlatEntry.FLAT:
                rowsDeleted = db.delete(FlatEntry.TABLE_FLAT,
                        selection, selectionArgs);
                break;
        }

        if (rowsDeleted > 0 && context != null) {
            // Notifies without network sync, and only when rows were actually removed.
            context.getContentResolver().notifyChange(uri, null, false);
        }

        Timber.d("deleted " + uri);
        return rowsDeleted;
    }

    @Override
    public Uri insert(Context context, Uri uri, ContentValues values) {
        SQLiteDatabase db = databaseManager.getWritableDatabase();

        Uri _uri = uri;

        // Id and unknown URIs skip the insert and return the incoming URI.
        if (sUriMatcher.match(uri) == FlatEntry.FLAT) {
            long _id = db.insert(FlatEntry.TABLE_FLAT, null, values);
            if(_id != -1){
                // Cast to int before building the URI; an insert with id 3 returns CONTENT_URI/3,
                // i.e. .../flat/3.
                _uri = FlatEntry.buildFlatUri((int) _id);
            } else {
                // Failure throws before the notification, so a rejected row never reaches
                // observers.
                throw new UnsupportedOperationException("Failed to insert row : " + uri);
            }

        }

        if (context != null) {
            context.getContentResolver().notifyChange(uri, null, true);
        }

        Timber.d("inserted " + _uri.toString());

        return _uri;
    }

    @Override
    public Cursor query(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;

        switch (sUriMatcher.match(uri)) {
            case FlatEntry.FLAT_ID:
                long id = ContentUris.parseId(uri);
                if (id != -1) {
                    String[] mSelectionArgs = {String.valueOf(id)};
                    // The id URI ignores the caller's selection and selectionArgs but still
                    // honours projection and sortOrder.
                    cursor = databaseManager.getReadableDatabase().query(FlatEntry.TABLE_FLAT,
                            projection, FlatEntry._ID + " = ?", mSelectionArgs, null, null, sortOrder);
                }
                break;
            case FlatEntry.FLAT:
                cursor = databaseManager.getReadableDatabase().query(FlatEntry.TABLE_FLAT,
                        projection, selection, selectionArgs, null, null, sortOrder);
                break;
        }

        if (cursor != null && context != null) {
            // Only a real cursor is registered; a null result from an unmatched or id-less URI is
            // returned unchanged.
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
            case FlatEntry.FLAT_ID:
                long id = ContentUris.parseId(uri);
                if (id != -1) {
                    String[] mSelectionArgs = {String.valueOf(id)};
                    // The caller's selection is discarded in favour of _ID = id.
                    rowsUpdated = db.update(FlatEntry.TABLE_FLAT, contentValues,
                            FlatEntry._ID + " = ?", mSelectionArgs);
                }
                break;
            case FlatEntry.FLAT:
                rowsUpdated = db.update(FlatEntry.TABLE_FLAT, contentValues,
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
            case FlatEntry.FLAT:
                // Begins one transaction for the whole array; the loop below counts only rows
                // SQLite accepted.
                db.beginTransaction();
                try {
                    for (ContentValues value : values) {
                        if (db.insert(FlatEntry.TABLE_FLAT, null,
                                value) != -1) {
                            ++n;
                        }
                    }
                    // Marked successful after the loop even if some rows were rejected, so
                    // accepted rows commit, e.g. 3 of 4 values give n = 3.
                    db.setTransactionSuccessful();
                } finally {
                    // Closing in finally either commits or, after an exception, rolls back the
                    // batch.
                    db.endTransaction();
                }
                break;
        }

        Timber.d(uri + " bulk insert : " + n);

        if (context != null) {
            // Sent with sync-to-network true regardless of n.
            context.getContentResolver().notifyChange(uri, null, true);
        }

        return n;
    }
}
