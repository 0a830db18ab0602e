/*
 * Maps content-provider calls on the move_in_out table to SQLite. The code from the shared
 * UriMatcher picks the branch: 130 works on the whole table, and 131 on the one row whose id is
 * the URI's last path segment. Writes use DatabaseManager's writable database and reads its
 * readable one. Each write that changes rows notifies the ContentResolver, so cursors registered
 * in query reload. Codes the switches don't handle fall back to 0 rows, a null cursor or the
 * unchanged URI.
 */
package harsh.bralenia.database.moveInOut;

import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import harsh.bralenia.database.DatabaseManager;
import harsh.bralenia.database.GatekeeperDatabaseProvider;

import timber.log.Timber;

public class MoveInOutDataProvider implements GatekeeperDatabaseProvider {

    private static final String LOG_TAG = MoveInOutDataProvider.class.getSimpleName();
    private final DatabaseManager databaseManager;
    /**
     * The caller supplies this matcher, and it must map this table's URIs to 130 and 131 for any
     * branch below to run.
     */
    private final UriMatcher sUriMatcher;

    public MoveInOutDataProvider(DatabaseManager databaseManager, UriMatcher uriMatcher) {
        this.databaseManager = databaseManager;
        this.sUriMatcher = uriMatcher;
    }

    @Override
    public int delete(Context context, Uri uri, String selection, String[] selectionArgs) {
        final SQLiteDatabase db = databaseManager.getWritableDatabase();
        final int match = sUriMatcher.match(uri);
        int rowsDeleted = 0;

        // A whereClause of "1" matches every row and still makes SQLiteDatabase.delete return the
        // count removed, so code 130 with a null selection empties the table.
        if (null == selection) selection = "1";
        switch (match) {
            case 130: // all move in/out rows
                rowsDeleted = db.delete(
                        "move_in_out", selection, selectionArgs);
                break;
            // The caller's selection and arguments are ignored here, and only the URI id picks the
            // row, e.g. 7 from .../moveInOut/7. An empty segment deletes nothing.
            case 131: // single move in/out row
                final String moveInOutId = uri.getLastPathSegment();
                if (!TextUtils.isEmpty(moveInOutId)) {
                    rowsDeleted = db.delete("move_in_out", BaseColumns._ID + " = ?", new String[]{
                            moveInOutId
                    });
                }
                break;
        }

        // Observers are told only when something was removed.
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
            case 130:
                long id = db.insert("move_in_out", null, values);

                // A return of 0 or less, including the -1 SQLite gives on failure, throws instead
                // of returning a URI.
                if (id > 0) {
                    // The returned URI is built from the _ID value carried in values, not from the
                    // row id that insert returned.
                    newInsertedItemUri = MoveInOutEntry.buildMoveInOutUri(
                            values.getAsString(BaseColumns._ID));
                } else {
                    throw new UnsupportedOperationException("Failed to insert row : " + uri);
                }
                break;
        }

        // Unlike delete and update, insert notifies with the sync flag set. It also notifies for
        // an unmatched URI that inserted nothing.
        if (null != context) {
            context.getContentResolver().notifyChange(uri, null, true);
        }
        Timber.d("inserted " + newInsertedItemUri.toString());
        return newInsertedItemUri;
    }

    @Override
    public Cursor query(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        switch (sUriMatcher.match(uri)) {
            case 130:
                cursor = databaseManager.getReadableDatabase().query(
                        "move_in_out",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder
                );
                break;
            case 131:
                // The caller's selection and args are replaced by an _ID match on the last path
                // segment, and String.valueOf turns a missing segment into the text "null".
                selectionArgs = new String[]{
                        String.valueOf(uri.getLastPathSegment())
                };
                selection = BaseColumns._ID + " = ?";
                cursor = databaseManager.getReadableDatabase().query(
                        "move_in_out",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder
                );
                break;
        }
        // Registering the URI lets the notifyChange calls in the write methods mark this cursor as
        // changed.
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
            case 131:
                // Only code 131 updates. The row is picked by the URI id, the caller's selection
                // and args are unused, and the where clause qualifies _ID with the table name.
                String moveInOutId = uri.getLastPathSegment().trim();
                if (!TextUtils.isEmpty(moveInOutId)) {
                    updatedRowsCount = db.update(
                            "move_in_out",
                            values,
                            "move_in_out." + BaseColumns._ID + " = ?",
                            new String[]{
                                    moveInOutId
                            });

                }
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
            case 130:
                // All inserts share one transaction. Rows whose insert returns -1 are skipped and
                // not counted, and the rest commit together. An exception before
                // setTransactionSuccessful makes endTransaction roll every row back.
                db.beginTransaction();
                try {
                    for (ContentValues value : values) {
                        long _id = db.insert("move_in_out", null, value);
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
        // Notification happens whatever the count, including zero or an unmatched URI.
        if (null != context) {
            context.getContentResolver().notifyChange(uri, null, true);
        }
        return returnCount;
    }
}
