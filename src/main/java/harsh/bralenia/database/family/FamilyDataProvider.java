/*
 * Serves insert, bulk insert, query, update and delete on the family table for URIs that the
 * shared matcher resolves to 136 (the table) or 137 (one member by numeric id). Single-row
 * requests turn the last segment into a long with ContentUris.parseId and bind it as the _id
 * argument, while table requests pass the caller's selection through. Writes notify the content
 * resolver for the request URI, the same URI that query registers on its cursors.
 */
package harsh.bralenia.database.family;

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

public class FamilyDataProvider implements GatekeeperDatabaseProvider{

    private static final String LOG_TAG = "FamilyDataProvider";
    private final DatabaseManager databaseManager;
    private final UriMatcher sUriMatcher;

    public FamilyDataProvider(DatabaseManager databaseManager, UriMatcher sUriMatcher) {
        this.sUriMatcher = sUriMatcher;
        this.databaseManager = databaseManager;
    }

    @Override
    public int bulkInsert(Context context, Uri uri, ContentValues[] values) {
        SQLiteDatabase db = databaseManager.getWritableDatabase();
        int insertedRows = 0;
        switch (sUriMatcher.match(uri)) {
            case 136: {
                // All rows go in one transaction, so the batch is committed together and runs far
                // faster than separate inserts.
                db.beginTransaction();
                try {
                    for (ContentValues value : values) {
                        long _id = db.insert("family", null, value);
                        // A row that SQLite rejects returns -1 and is only left out of the count,
                        // while the transaction is still marked successful. With 5 values and one
                        // rejected, 4 rows are stored and 4 is returned.
                        if (_id != -1) {
                            insertedRows++;
                        }
                    }
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
                break;
            }
            default: {
                // do nothing
                break;
            }
        }
        Timber.d(uri + " bulk insert : " + insertedRows);
        if (null != context) {
            // Notifies even when nothing was inserted or the URI did not match.
            context.getContentResolver().notifyChange(uri, null, true);
        }
        return insertedRows;
    }

    @Override
    public int delete(Context context, Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = databaseManager.getWritableDatabase();

        // A single-member URI (code 137) limits the delete to the row with its id; other URIs apply the selection to the family table.
        int totalDeletedRows = 0;
        // parseId reads the last segment with Long.parseLong, so a non-numeric "family/abc" throws
        // NumberFormatException here before any delete runs.
        if (sUriMatcher.match(uri) == 137) {
            selection = "family" + "." + FamilyMemberEntry._ID + " = ?";
            selectionArgs = new String[]{String.valueOf(ContentUris.parseId(uri))};
        }
        // A null selection deletes all rows
        if (null == selection) selection = "1";
           // With code 137 the where clause is always the id match, so the "1" fallback only
           // affects table-wide deletes.
           totalDeletedRows = db.delete(
                   "family",
                   selection,
                   selectionArgs);

        if (totalDeletedRows > 0 && null != context) {
            context.getContentResolver().notifyChange(uri, null, false);
        }
        Timber.d("deleted " + uri);
        return totalDeletedRows;
    }

    @Override
    public Uri insert(Context context, Uri uri, ContentValues values) {
        SQLiteDatabase db = databaseManager.getWritableDatabase();

        //Build a returning URI
        Uri returnUri = uri;
        switch (sUriMatcher.match(uri)) {
            case 136: {
                long _id = db.insert("family", null, values);
                if (_id > 0) {
                    // Unlike the club-house provider, this returned URI uses the row id SQLite
                    // assigned; row 7 gives ".../family/7".
                    returnUri = FamilyMemberEntry.buildFamilyMemberUri((int) _id);
                } else {
                    throw new UnsupportedOperationException("Failed to insert row : " + uri);
                }
                break;
            }
            default:
                break;
        }

        if (null != context) {
            context.getContentResolver().notifyChange(uri, null, true);
        }
        Timber.d("inserted " + returnUri.toString());
        return returnUri;
    }

    @Override
    public Cursor query(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        switch (sUriMatcher.match(uri)) {
            case 136: {
                cursor = databaseManager.getReadableDatabase().query(
                        "family",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder
                );
                break;
            }

            // Code 137 is the "family/*" pattern. Its numeric id selects a single family row by _id.
            case 137: {
                long _id = ContentUris.parseId(uri);
                // A zero or negative id, such as "family/0", clears the selection, so the query
                // returns every family row; "family/5" instead binds "5" to the _id match.
                if (_id > 0) {
                    selectionArgs = new String[]{String.valueOf(_id)};
                    selection = "family" + "." + FamilyMemberEntry._ID + " = ?";
                } else {
                    selection = null;
                    selectionArgs = null;
                }
                cursor = databaseManager.getReadableDatabase().query(
                        "family",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder
                );
                break;
            }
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
        int numberOfUpdatedRows = 0;
        Timber.d(uri.toString());
        switch (sUriMatcher.match(uri)) {
            case 136: {
                numberOfUpdatedRows = db.update(
                        "family",
                        values,
                        selection,
                        selectionArgs);
                break;
            }
            case 137: {
                long _id = ContentUris.parseId(uri);
                // A non-positive id updates nothing and leaves the count at 0, unlike query, which
                // widens to the whole table.
                if (_id > 0) {
                    numberOfUpdatedRows = db.update(
                            "family",
                            values,
                            "family" + "." + FamilyMemberEntry._ID + " = ?",
                            new String[]{String.valueOf(_id)});
                }
                break;
            }
        }
        // Observers are notified only when at least one row changed.
        if (numberOfUpdatedRows > 0 && null != context) {
            context.getContentResolver().notifyChange(uri, null, false);
        }
        Timber.d("updated " + uri);
        return numberOfUpdatedRows;
    }
}
