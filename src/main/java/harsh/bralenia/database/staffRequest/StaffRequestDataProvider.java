/*
 * Handles content requests for the staff_request table. Code 119 inserts and queries, code 120
 * updates using the caller's selection, and delete ignores the match entirely. Changed rows are
 * announced on the request URI and returned cursors watch it, so observers refresh after writes.
 * Bulk insert writes nothing.
 */
package harsh.bralenia.database.staffRequest;

import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import harsh.bralenia.database.DatabaseManager;
import harsh.bralenia.database.GatekeeperDatabaseProvider;

import timber.log.Timber;

public class StaffRequestDataProvider implements GatekeeperDatabaseProvider {

    private static final String LOG_TAG = StaffRequestDataProvider.class.getSimpleName();

    private final DatabaseManager databaseManager;
    private final UriMatcher sUriMatcher;

    public StaffRequestDataProvider(DatabaseManager databaseManager, UriMatcher sUriMatcher) {
        this.databaseManager = databaseManager;
        this.sUriMatcher = sUriMatcher;
    }

    @Override
    public int delete(Context context, Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = databaseManager.getWritableDatabase();

        // A null selection becomes "1" so all rows go and the count is still returned; no URI code
        // restricts this delete.
        int rowsDeleted = db.delete(
                "staff_request",
                selection == null ? "1" : selection,
                selectionArgs
        );
        if (rowsDeleted > 0 && context != null) {
            context.getContentResolver().notifyChange(uri, null , false);
        }
        Timber.d("deleted " + uri);
        return rowsDeleted;
    }

    @Override
    public Uri insert(Context context, Uri uri, ContentValues values) {
        SQLiteDatabase db = databaseManager.getWritableDatabase();
        Uri responseUri;

        switch (sUriMatcher.match(uri)) {
            case 119: {
                // Any non-positive id, including the -1 failure value, throws; success returns
                // .../staffRequest/<id>, whose path differs from the table name staff_request.
                long _id = db.insert(
                        "staff_request",
                        null,
                        values
                );
                if (_id > 0) {
                    responseUri = StaffRequestEntry.buildStaffRequestUri(_id);
                } else {
                    throw new UnsupportedOperationException("Failed to insert row : " + uri);
                }
                break;
            }
            default: {
                // Other codes insert nothing, echo the request URI, and still notify.
                responseUri = uri;
            }
        }
        if (context != null) {
            context.getContentResolver().notifyChange(uri, null, true);
        }
        Timber.d("inserted " + responseUri.toString());
        return responseUri;
    }

    @Override
    public Cursor query(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor c = null;
        // Only 119 reads; any other code returns a null cursor.
        switch (sUriMatcher.match(uri)) {
            case 119: {
                final SQLiteDatabase db = databaseManager.getReadableDatabase();
                c = db.query(
                        "staff_request",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder);
                break;
            }
        }
        if ((c != null) && (context != null)) {
            c.setNotificationUri(context.getContentResolver(), uri);
        }
        Timber.d("query " + uri);

        return c;
    }

    @Override
    public int update(Context context, Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = databaseManager.getWritableDatabase();
        Timber.d(uri.toString());
        int rowsUpdated = 0;

        switch (sUriMatcher.match(uri)) {
            // Only 120 updates, applying the caller's selection across the table; other codes
            // leave the count at 0 and skip notification.
            case 120: {
                rowsUpdated = db.update(
                        "staff_request",
                        values,
                        selection,
                        selectionArgs);
            }
            break;
        }
        if (rowsUpdated > 0 && (context != null)) {
            context.getContentResolver().notifyChange(uri, null, false);
        }
        Timber.d("updated " + uri);

        return rowsUpdated;
    }

    @Override
    public int bulkInsert(Context context, Uri uri, ContentValues[] values) {
        // Returns 0 without inserting or notifying, whatever the URI or values.
        return 0;
    }
}
