/*
 * Serves the incident_log table for two UriMatcher codes: 134 works on the whole table with the
 * caller's selection, and 135 on one incident whose _id is compared with the URI's last path
 * segment bound as a string. Insert handles only 134. Each operation takes its database from the
 * shared DatabaseManager. Writes notify observers of the request URI, delete and update only when
 * rows changed, and queries attach that URI to the returned cursor; bulkInsert writes nothing.
 */
package harsh.bralenia.database.incidentLog;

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

public class IncidentLogDataProvider implements GatekeeperDatabaseProvider
{
    private static final String LOG_TAG = "IncidentLogDataProvider";

    /**
     * Shared by all operations, each of which requests its own database handle from it.
     */
    private final DatabaseManager databaseManager;
    private final UriMatcher      sUriMatcher;

    public IncidentLogDataProvider(DatabaseManager manager, UriMatcher matcher)
    {
        this.sUriMatcher = matcher;
        this.databaseManager = manager;
    }

    @Override
    public Cursor query(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        final int match = sUriMatcher.match(uri);
        Cursor cursor = null;
        switch (match)
        {
            case 134:
            {
                SQLiteDatabase database = databaseManager.getReadableDatabase();
                String table = "incident_log";
                cursor = database.query(table,
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder);
            }
            break;
            case 135:
            {
                SQLiteDatabase database = databaseManager.getReadableDatabase();
                String table = "incident_log";
                // The raw last segment is bound as a string argument, so the caller's selection
                // and arguments play no part for this code.
                String[] selectionArg = {String.valueOf(uri.getLastPathSegment())};
                String SELECTION = "_id = ?";
                cursor = database.query(table,
                        projection,
                        SELECTION,
                        selectionArg,
                        null,
                        null,
                        sortOrder);
            }
            default:
                break;
        }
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
    public Uri insert(Context context, Uri uri, ContentValues contentValues)
    {
        final SQLiteDatabase db = databaseManager.getWritableDatabase();
        final int match = sUriMatcher.match(uri);
        Uri returnUri = uri;
        switch (match)
        {
            case 134:
            {
                long _id = db.insert("incident_log", null, contentValues);
                if (_id > 0)
                {
                    // The returned URI uses the "_id" string the caller put in contentValues, not
                    // the rowid insert returned, so the values must carry _id for the URI to name
                    // the new row.
                    returnUri = IncidentLogEntry.buildIncidentLogUri(contentValues.getAsString("_id"));
                }
                else
                {
                    throw new UnsupportedOperationException("Failed to insert row : " + uri);
                }
            }
            default:
            {
            }
            break;
        }
        // Notification happens for every code, including ones that inserted nothing.
        if (context != null)
        {
            context.getContentResolver().notifyChange(uri, null, true);
        }
        Timber.d("inserted " + returnUri.toString());
        return returnUri;
    }

    @Override
    public int delete(Context context, Uri uri, String selection, String[] selectionArgs)
    {
        final SQLiteDatabase db = databaseManager.getWritableDatabase();
        final int match = sUriMatcher.match(uri);
        // "1" deletes all rows and still reports how many were removed
        if (selection == null)
            selection = "1";
        int rowsDeleted = 0;

        switch (match)
        {
            case 134:
            {
                rowsDeleted = db.delete("incident_log",
                        selection,
                        selectionArgs);
            }
            break;
            case 135:
            {
                // A code-135 delete ignores the caller's selection and the "1" default; an empty
                // last segment deletes nothing and returns 0.
                String incidentID = uri.getLastPathSegment();
                if (!TextUtils.isEmpty(incidentID))
                    rowsDeleted = db.delete("incident_log",
                            "_id = ?",
                            new String[]{incidentID});
            }
            break;
            default:
                break;
        }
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
    public int update(Context context, Uri uri, ContentValues contentValues, String selection, String[] selectionArgs)
    {
        final SQLiteDatabase db = databaseManager.getWritableDatabase();
        int rowsUpdated = 0;
        Timber.d(uri.toString());
        final int match = sUriMatcher.match(uri);
        switch (match)
        {
            case 134:
            {
                // With a null selection the values are applied to every row in the table.
                rowsUpdated = db.update("incident_log",
                        contentValues,
                        selection,
                        selectionArgs);
            }
            break;
            case 135:
            {
                // Whitespace is trimmed from the decoded segment, so " 12 " is compared as "12"; a
                // blank segment updates nothing and returns 0.
                final String incidentLogID = uri.getLastPathSegment().trim();
                if (!TextUtils.isEmpty(incidentLogID))
                {
                    String whereClause = "incident_log._id = ?";
                    String[] selectionArg = new String[]{incidentLogID};
                    rowsUpdated =
                            db.update("incident_log",
                                    contentValues,
                                    whereClause,
                                    selectionArg);
                }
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
        // Returns 0 for every call; it neither writes rows nor notifies observers.
        return 0;
    }
}
