/*
 * Serves create, read, update and delete requests for the gate table, choosing the action from the
 * integer code the injected UriMatcher gives each URI. Code 111 addresses the whole table, and
 * code 112 carries a row id in its last path segment. Query and insert act only on 111, update
 * only on 112, and delete on both; any other code touches no table. Each call takes a fresh
 * database from the shared DatabaseManager. Writes notify observers of the request URI, and
 * queries register that URI on the returned cursor so those notifications reach it.
 */
package harsh.bralenia.database.gate;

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

public class GateDataProvider implements GatekeeperDatabaseProvider
{
    private static final String LOG_TAG = "GateDataProvider";

    /**
     * Shared by all five operations; each call asks it for its own readable or writable database
     * rather than holding one.
     */
    private final DatabaseManager databaseManager;
    /**
     * Its registrations decide which URIs reach codes 111 and 112 in the switches below.
     */
    private final UriMatcher      sUriMatcher;

    public GateDataProvider(DatabaseManager manager, UriMatcher matcher)
    {
        this.sUriMatcher = matcher;
        this.databaseManager = manager;
    }

    @Override
    public int delete(Context context, Uri uri, String selection, String[] selectionArgs)
    {
        final SQLiteDatabase db = databaseManager.getWritableDatabase();
        // The match is computed before the default selection because code 112 takes its default
        // from the URI's id: for .../gate/9 with no selection the filter becomes "rowid = 9",
        // while code 111 gets "1".
        final int match = sUriMatcher.match(uri);
        // "1" deletes all rows and still reports how many were removed
        if (selection == null)
            selection = match == 112 ? "rowid = " + ContentUris.parseId(uri) : "1";
        int rowsDeleted = 0;

        // Codes 111 and 112 both delete by the caller's selection. The id in a 112 URI narrows
        // the rows only when no selection is given.
        switch (match)
        {
            case 111:
            case 112:
            {
                rowsDeleted = db.delete("gate",
                                        selection,
                                        selectionArgs);
            }
            break;
            default:
                break;
        }
        // Observers hear about the delete only when something was removed and a Context was
        // supplied to reach the ContentResolver.
        if (rowsDeleted > 0)
        {
            if (context != null)
            {
                context.getContentResolver().notifyChange(uri, null, false);
            }
        }
        Timber.d("deleted " + uri);
        return rowsDeleted;
    }

    @Override
    public Uri insert(Context context, Uri uri, ContentValues contentValues)
    {
        final SQLiteDatabase db = databaseManager.getWritableDatabase();
        final int match = sUriMatcher.match(uri);
        Uri returnUri = uri;
        switch (match)
        {
            case 111:
            {
                // SQLiteDatabase.insert returns -1 on failure; any id of 0 or below is raised as
                // an exception here instead of being returned.
                long _id = db.insert("gate", null, contentValues);
                if (_id > 0)
                {
                    // The new rowid becomes the last segment of the returned URI, so rowid 15
                    // gives CONTENT_URI/15.
                    returnUri = GateEntry.buildGateUri((int) _id);
                }
                else
                {
                    throw new UnsupportedOperationException("Failed to insert row : " + uri);
                }
            }
            break;
            default:
                break;
        }
        // Observers are notified with the network-sync flag set even for codes that inserted
        // nothing; then the caller's URI comes back unchanged.
        if (context != null)
        {
            context.getContentResolver()
                   .notifyChange(uri, null, true);
        }
        Timber.d("inserted " + returnUri.toString());
        return returnUri;
    }

    @Override
    public Cursor query(Context context,
                        Uri uri,
                        String[] projection,
                        String selection,
                        String[] selectionArgs,
                        String sortOrder)
    {
        final int match = sUriMatcher.match(uri);
        Cursor cursor = null;
        // Only code 111 queries, passing the caller's projection, selection, arguments and order
        // straight to the gate table with no grouping; every other code returns null.
        switch (match)
        {
            case 111:
            {
                SQLiteDatabase database = databaseManager.getReadableDatabase();
                String table = "gate";
                cursor = database.query(table,
                                        projection,
                                        selection,
                                        selectionArgs,
                                        null,
                                        null,
                                        sortOrder);
            }
            break;
            default:
                break;
        }
        // A null cursor gets no notification URI; otherwise the cursor is told when a later
        // notifyChange fires for this URI.
        if (cursor != null)
        {
            if (context != null)
            {
                cursor.setNotificationUri(context.getContentResolver(), uri);
            }
        }
        Timber.d("query " + uri);
        return cursor;
    }

    @Override
    public int update(Context context,
                      Uri uri,
                      ContentValues contentValues,
                      String selection,
                      String[] selectionArgs)
    {
        final SQLiteDatabase db = databaseManager.getWritableDatabase();
        int rowsUpdated = 0;
        Timber.d(uri.toString());
        // Only code 112 updates. It uses the caller's selection, or the id in the URI if none.
        switch (sUriMatcher.match(uri))
        {
            case 112:
            {
                // For .../gate/4 with a null selection the where clause is "rowid = 4".
                rowsUpdated =
                        db.update("gate",
                                  contentValues,
                                  selection != null ? selection
                                                    : "rowid = " + ContentUris.parseId(uri),
                                  selectionArgs);
            }
            break;
            default:
                break;
        }
        if (rowsUpdated > 0)
        {
            if (context != null)
            {
                context.getContentResolver().notifyChange(uri, null, false);
            }
        }
        Timber.d("updated " + uri);
        return rowsUpdated;
    }

    @Override
    public int bulkInsert(Context context, Uri uri, ContentValues[] values)
    {
        final SQLiteDatabase db = databaseManager.getWritableDatabase();
        final int match = sUriMatcher.match(uri);
        int returnCount = 0;
        switch (match)
        {
            case 111:
                // All inserts share one transaction: a row whose insert returns -1 is skipped and
                // not counted, and the rest commit together, so three values with one rejected
                // return 2.
                db.beginTransaction();
                try
                {
                    for (ContentValues value : values)
                    {
                        long _id = db.insert("gate", null, value);
                        if (_id != -1)
                        {
                            returnCount++;
                        }
                    }
                    db.setTransactionSuccessful();
                } finally
                {
                    // endTransaction commits only if setTransactionSuccessful ran, so an exception
                    // in the loop rolls back every row inserted so far.
                    db.endTransaction();
                }
                break;
            default:
                break;
        }
        Timber.d(uri + " bulk insert : " + returnCount);
        // Notification is sent whatever the count or code, even when nothing was inserted.
        if (context != null)
        {
            context.getContentResolver().notifyChange(uri, null, true);
        }
        return returnCount;
    }

}
