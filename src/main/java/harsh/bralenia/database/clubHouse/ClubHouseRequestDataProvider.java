/*
 * Serves create, read, update and delete requests on the club_house_request table for URIs that
 * the shared matcher resolves to 132 (the whole table) or 133 (one row, by the id in the last
 * segment). Each method gets the database from the injected DatabaseManager and switches on the
 * match code. After a write, it notifies the content resolver for the request URI, so cursors that
 * query registered on that URI can reload. Other codes are ignored: delete and update report zero
 * rows, insert hands back the request URI, and query returns null.
 */
package harsh.bralenia.database.clubHouse;

import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import harsh.bralenia.database.DatabaseManager;
import harsh.bralenia.database.GatekeeperDatabaseProvider;

import timber.log.Timber;

public class ClubHouseRequestDataProvider implements GatekeeperDatabaseProvider {

    private static final String LOG_TAG = "ClubHouseRequestDataProvider";
    private final DatabaseManager databaseManager;
    /**
     * Must carry the same codes as ProviderHelper.buildUriMatcher, since every switch below tests
     * the literal values 132 and 133.
     */
    private final UriMatcher sUriMatcher;

    public ClubHouseRequestDataProvider(DatabaseManager databaseManager, UriMatcher sUriMatcher) {
        this.sUriMatcher = sUriMatcher;
        this.databaseManager = databaseManager;
    }

    @Override
    public int bulkInsert(Context context, Uri uri, ContentValues[] values) {
        return 0;
    }

    @Override
    public int delete(Context context, Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = databaseManager.getWritableDatabase();
        String id;
        int totalDeletedRows = 0;
        switch (sUriMatcher.match(uri)) {
            case 132: {
                // delete records matching the selection (all when none is given)
                if (null == selection) selection = "1";
                // Passing "1" rather than null as the where clause still removes every row, but it
                // makes SQLiteDatabase.delete return the count that the notification check below
                // relies on.
                totalDeletedRows = db.delete(
                        "club_house_request",
                        selection,
                        selectionArgs);
                break;
            }
            case 133: {
                id = uri.getLastPathSegment();
                // The id from the "*" segment is bound as a text argument, and an empty segment
                // deletes nothing, leaving the count at 0.
                if (!TextUtils.isEmpty(id)) {
                    totalDeletedRows = db.delete(
                            "club_house_request",
                            ClubHouseRequestEntry._ID + " = ?",
                            new String[]{id});
                }
                break;
            }
        }
        // Notifies only when rows actually went away, so a delete that matched nothing does not
        // make observing cursors requery.
        if (totalDeletedRows > 0 && null != context) {
            context.getContentResolver().notifyChange(uri, null, false);
        }
        Timber.d("deleted " + uri);
        return totalDeletedRows;
    }

    @Override
    public Uri insert(Context context, Uri uri, ContentValues values) {
        SQLiteDatabase db = databaseManager.getWritableDatabase();
        Uri returnUri = uri;
        switch (sUriMatcher.match(uri)) {
            case 132: {
                long _id = db.insert(
                        "club_house_request", null, values);
                // Any non-positive row id, including SQLite's -1 for a failed insert, becomes an
                // exception rather than a returned URI.
                if (_id > 0) {
                    // The returned URI carries the _ID string from the caller's values, not the
                    // row id SQLite just assigned, so callers who need a usable item URI must put
                    // _ID in the values themselves.
                    returnUri = ClubHouseRequestEntry.buildClubHouseRequestUri(values.getAsString(ClubHouseRequestEntry._ID));
                } else {
                    throw new UnsupportedOperationException("Failed to insert row : " + uri);
                }
                break;
            }
            default:
                break;
        }

        if (null != context) {
            // Unlike delete and update, insert also notifies for an unmatched URI, and it passes
            // true for syncToNetwork.
            context.getContentResolver().notifyChange(uri, null, true);
        }
        Timber.d("inserted " + returnUri.toString());
        return returnUri;
    }

    @Override
    public Cursor query(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        switch (sUriMatcher.match(uri)) {
            case 132: {
                cursor = databaseManager.getReadableDatabase().query(
                        "club_house_request",
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder
                );
                break;
            }

            case 133: {
                // For a single-row URI, the caller's selection and arguments are discarded;
                // "clubHouseRequest/42" runs with "_id = ?" and ["42"].
                selectionArgs = new String[]{String.valueOf(uri.getLastPathSegment())};
                selection = ClubHouseRequestEntry._ID + " = ?";
                cursor = databaseManager.getReadableDatabase().query(
                        "club_house_request",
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
            // Registering the request URI ties the cursor to the notifyChange calls the write
            // methods make for that same URI.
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
            // The caller's selection is passed through unchanged, so a null selection updates
            // every row.
            case 132: {
                numberOfUpdatedRows = db.update(
                        "club_house_request",
                        values,
                        selection,
                        selectionArgs);
                break;
            }
            case 133: {
                String id = uri.getLastPathSegment();
                // Trimming drops surrounding spaces from the decoded segment before it is bound,
                // and a segment of only spaces becomes empty and updates nothing.
                id = id.trim();
                if (!TextUtils.isEmpty(id)) {
                    numberOfUpdatedRows = db.update(
                            "club_house_request",
                            values,
                            "club_house_request" + "." + ClubHouseRequestEntry._ID + " = ?",
                            new String[]{id});
                }
                break;
            }
        }
        if (numberOfUpdatedRows > 0 && null != context) {
            context.getContentResolver().notifyChange(uri, null, false);
        }
        Timber.d("updated " + uri);
        return numberOfUpdatedRows;
    }
}
