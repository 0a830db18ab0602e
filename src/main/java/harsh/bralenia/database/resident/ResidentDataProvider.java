/*
 * Handles create, read, update and delete requests for the resident table, turning each one into a
 * SQLiteDatabase call on a handle fetched from DatabaseManager. The shared UriMatcher decides the
 * path: code 109 addresses the whole table and code 110 carries a row id in its last segment,
 * while delete ignores the match. Deletes and updates notify observers of the request URI only
 * when rows changed. Insert notifies whenever it returns. Returned cursors watch that same URI.
 */
package harsh.bralenia.database.resident;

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

public class ResidentDataProvider implements GatekeeperDatabaseProvider {

    private static final String LOG_TAG = ResidentDataProvider.class.getSimpleName();

    /**
     * Matcher supplied by the caller; only its codes 109 and 110 lead to database work, and any
     * other code takes each method's default path.
     */
    private final UriMatcher sUriMatcher;

    private final DatabaseManager databaseManager;

    public ResidentDataProvider(DatabaseManager databaseManager, UriMatcher sUriMatcher) {
        this.sUriMatcher = sUriMatcher;
        this.databaseManager = databaseManager;
    }

    @Override
    public int delete(Context context, Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = databaseManager.getWritableDatabase();

        // A null selection becomes "1" so SQLite removes every row and still reports the count;
        // the URI is not matched, so an item URI does not narrow the delete.
        int rowsDeleted = db.delete(
                "resident",
                selection == null ? "1" : selection,
                selectionArgs
        );
        // Notifies with syncToNetwork false and only when something was removed; a null context
        // skips notification but the delete still happens.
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
            case 109: {
                // insert returns -1 on failure, and any non-positive id is thrown as
                // UnsupportedOperationException before any notification.
                long _id = db.insert(
                        "resident",
                        null,
                        values
                );
                if (_id > 0) {
                    responseUri = ResidentEntry.buildResidentUri((int) _id);
                } else {
                    throw new UnsupportedOperationException("Failed to insert row : " + uri);
                }
                break;
            }
            default: {
                // Other codes write nothing and echo the request URI, yet still notify below.
                responseUri = uri;
            }
        }
        if (context != null) {
            // The request URI is notified, not the new row's URI, with syncToNetwork true.
            context.getContentResolver().notifyChange(uri, null, true);
        }
        Timber.d("inserted " + responseUri.toString());
        return responseUri;
    }

    @Override
    public Cursor query(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor c = null;
        // Unmatched codes leave c null, so the caller gets null rather than an empty cursor.
        switch (sUriMatcher.match(uri)) {
            case 109: {
                final SQLiteDatabase db = databaseManager.getReadableDatabase();
                c = db.query(
                        "resident",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder);
            }
            break;

            case 110: {
                // For 110 the caller's selection and arguments are replaced by the id clause, not
                // combined with it.
                long id = ContentUris.parseId(uri);
                String whereClause = null;
                String[] args = null;

                // A non-positive id leaves the where clause null, so every resident row is
                // returned; id 7 gives "resident._id = ?" bound to "7".
                if (id > 0) {
                    whereClause = "resident._id = ?";
                    args = new String[]{
                            String.valueOf(id)
                    };
                }

                final SQLiteDatabase db = databaseManager.getReadableDatabase();
                c = db.query(
                        "resident",
                        projection,
                        whereClause,
                        args,
                        null,
                        null,
                        sortOrder);
            }
            break;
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
            case 109: {
                rowsUpdated = db.update(
                        "resident",
                        values,
                        selection,
                        selectionArgs);
            }
            break;

            // For 110 the caller's selection is ignored and a non-positive id updates nothing,
            // leaving rowsUpdated at 0; unmatched codes also return 0.
            case 110: {
                final long id = ContentUris.parseId(uri);

                if (id > 0) {
                    String whereClause = "resident._id = ?";
                    String[] args = new String[]{
                            String.valueOf(id)
                    };

                    rowsUpdated = db.update(
                            "resident",
                            values,
                            whereClause,
                            args
                    );
                }
            }
        }
        if (rowsUpdated > 0 && (context != null)) {
            context.getContentResolver().notifyChange(uri, null, false);
        }
        Timber.d("updated " + uri);

        return rowsUpdated;
    }

    @Override
    public int bulkInsert(Context context, Uri uri, ContentValues[] values) {
        SQLiteDatabase db = databaseManager.getWritableDatabase();
        int rowsInserted = 0;

        switch (sUriMatcher.match(uri)) {
            case 109: {
                // One transaction covers the batch: a row rejected with -1 is skipped and not
                // counted, but any exception in the loop reaches finally without
                // setTransactionSuccessful, so the whole batch rolls back.
                db.beginTransaction();
                try {
                    for (ContentValues contentValues : values) {
                        long newID = db.insert(
                                "resident",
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
        // Notification fires even when nothing was inserted or the URI did not match; only the
        // returned count shows the outcome.
        if (context != null) {
            context.getContentResolver().notifyChange(uri, null, true);
        }
        return rowsInserted;
    }
}
