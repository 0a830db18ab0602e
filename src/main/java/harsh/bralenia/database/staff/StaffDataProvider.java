/*
 * Handles content requests for the staff table using codes from a shared UriMatcher: 107 addresses
 * the table and 108 carries a row id in its last segment. Query ignores the match. Insert and bulk
 * insert act only on 107, update accepts only 108 and throws otherwise, and delete handles both.
 * Delete and update announce changes on StaffEntry.CONTENT_URI as well as on the request URI, so
 * observers of the table hear about single-row edits.
 */
package harsh.bralenia.database.staff;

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

public class StaffDataProvider implements GatekeeperDatabaseProvider {

    private static final String LOG_TAG = StaffDataProvider.class.getSimpleName();

    private final DatabaseManager databaseManager;

    private final UriMatcher sUriMatcher;

    public StaffDataProvider(DatabaseManager databaseManager, UriMatcher sUriMatcher) {
        this.databaseManager = databaseManager;
        this.sUriMatcher = sUriMatcher;
    }

    @Override
    public Cursor query(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        final SQLiteDatabase db = databaseManager.getReadableDatabase();
        // The match is not checked, so an item URI still reads the whole table filtered only by
        // the caller's selection.
        Cursor c = db.query(
                "staff",
                projection,
                selection,
                selectionArgs,
                null,
                null,
                sortOrder);
        if ((c != null) && (context != null)) {
            c.setNotificationUri(context.getContentResolver(), uri);
        }
        Timber.d("query " + uri);

        return c;
    }

    @Override
    public Uri insert(Context context, Uri uri, ContentValues values) {
        SQLiteDatabase db = databaseManager.getWritableDatabase();
        Uri responseUri;

        switch (sUriMatcher.match(uri)) {
            case 107: {
                // A non-positive id, including the -1 failure value, is thrown as
                // UnsupportedOperationException.
                long _id = db.insert(
                        "staff",
                        null,
                        values
                );
                if (_id > 0) {
                    responseUri = StaffEntry.buildStaffUri((int) _id);
                } else {
                    throw new UnsupportedOperationException("Failed to insert row : " + uri);
                }
                break;
            }
            default: {
                // Other codes write nothing and return the request URI, though notification still
                // fires.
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
    public int delete(Context context, Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = databaseManager.getWritableDatabase();
        int rowsDeleted = 0;

        // Codes other than 107 and 108 skip the switch, returning 0 with no notification.
        switch (sUriMatcher.match(uri)) {

            case 108: {
                // For 108 the id comes from the URI and the caller's selection is ignored; an id
                // of 0 or below throws before the database is touched.
                final long staffId = ContentUris.parseId(uri);

                if (staffId <= 0) {
                    throw new IllegalArgumentException("Staff id cannot be less than equal to zero");
                }

                rowsDeleted = db.delete(
                        "staff",
                        "staff._id = ?",
                        new String[]{
                                String.valueOf(staffId)
                        }
                );
                if (rowsDeleted > 0 && context != null) {
                    // The two-argument notifyChange leaves syncToNetwork true, unlike the
                    // request-URI notification after the switch, which passes false.
                    context.getContentResolver().notifyChange(StaffEntry.CONTENT_URI, null);
                }
                Timber.d("deleted " + uri);
            }
            break;

            case 107: {
                // A null selection becomes "1" so every staff row is deleted and the count still
                // comes back.
                rowsDeleted = db.delete(
                        "staff",
                        selection == null ? "1" : selection,
                        selectionArgs
                );
                if (rowsDeleted > 0 && context != null) {
                    context.getContentResolver().notifyChange(StaffEntry.CONTENT_URI, null);
                }
                Timber.d("deleted " + uri);
            }
        }
        if (rowsDeleted > 0 && context != null) {
            context.getContentResolver().notifyChange(uri, null , false);
        }
        Timber.d("deleted " + uri);
        return rowsDeleted;
    }

    @Override
    public int update(Context context, Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = databaseManager.getWritableDatabase();

        // A table URI is refused with IllegalArgumentException even when a selection is given.
        if (sUriMatcher.match(uri) != 108) {
            throw new IllegalArgumentException("Staff id cannot be less than equal to zero");
        }

        final long staffId = ContentUris.parseId(uri);

        if (staffId <= 0) {
            throw new IllegalArgumentException("Staff id cannot be less than equal to zero");
        }

        // Only the row named in the URI changes and selection and selectionArgs go unused;
        // .../staff/12 updates the row whose _id is 12.
        int rowsUpdated = db.update(
                "staff",
                values,
                "staff._id = ?",
                new String[]{
                        String.valueOf(staffId)
                }
        );
        // A successful update notifies the table URI with syncToNetwork true and then the request
        // URI with false.
        if (rowsUpdated > 0 && context != null) {
            context.getContentResolver().notifyChange(StaffEntry.CONTENT_URI, null);
        }
        Timber.d("updated " + uri);

        if (rowsUpdated > 0 && context != null) {
            context.getContentResolver().notifyChange(uri, null , false);
        }

        return rowsUpdated;
    }

    @Override
    public int bulkInsert(Context context, Uri uri, ContentValues[] values) {
        SQLiteDatabase db = databaseManager.getWritableDatabase();
        int rowsInserted = 0;

        switch (sUriMatcher.match(uri)) {
            case 107: {
                // Rows rejected with -1 are skipped and not counted; an exception in the loop ends
                // the transaction unmarked, rolling the whole batch back.
                db.beginTransaction();
                try {
                    for (ContentValues contentValues : values) {
                        long newID = db.insert(
                                "staff",
                                null,
                                contentValues
                        );
                        if (newID != -1) rowsInserted++;
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            }
        }
        Timber.d(uri + " bulk insert : " + rowsInserted);
        // Notification is sent even for an unmatched URI or zero inserts.
        if (context != null) {
            context.getContentResolver().notifyChange(uri, null, true);
        }
        return rowsInserted;
    }
}
