/*
 * Handles gift table requests routed by UriMatcher code: 123 targets the whole table, 124 one gift
 * whose id is the URI's last segment, and 126 and 127, used only by query, join staff with gift to
 * fetch one staff member with their gifts or one gift with its staff row. For code 124 the parsed
 * id replaces the caller's selection, falling back to it only when no id is found. Each call gets
 * its database from the shared DatabaseManager. Writes notify observers of the request URI, delete
 * and update only when rows changed, and queries register that URI on the cursor.
 */
package harsh.bralenia.database.gift;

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

public class GiftDataProvider implements GatekeeperDatabaseProvider
{
    private static final String LOG_TAG = "GiftDataProvider";

    private final DatabaseManager databaseManager;
    private final UriMatcher      sUriMatcher;

    public GiftDataProvider(DatabaseManager databaseManager, UriMatcher sUriMatcher)
    {
        this.sUriMatcher = sUriMatcher;
        this.databaseManager = databaseManager;
    }

    @Override
    public int delete(Context context, Uri uri, String selection, String[] selectionArg)
    {
        final SQLiteDatabase db = databaseManager.getWritableDatabase();
        final int match = sUriMatcher.match(uri);
        // With no selection, code 123 removes every row, and so does code 124 when its URI yields
        // no id.
        if (selection == null)
            selection = "1";
        int rowsDeleted = 0;

        switch (match)
        {
            case 123:
                rowsDeleted = db.delete("gift",
                                        selection,
                                        selectionArg);
                break;
            case 124:
            {
                // parseId gives -1 when the URI has no last segment, and then the caller's
                // selection or the all-rows default is kept. For .../gift/7 the filter becomes
                // "gift._id = ?" with argument "7".
                long id = GiftEntry.getGiftIdFromUri(uri);
                if (id != -1)
                {
                    selection = "gift._id = ?";
                    selectionArg = new String[]{String.valueOf(id)};
                }
                rowsDeleted = db.delete("gift",
                                        selection,
                                        selectionArg);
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
    public Uri insert(Context context, Uri uri, ContentValues contentValues)
    {
        final SQLiteDatabase db = databaseManager.getWritableDatabase();
        final int match = sUriMatcher.match(uri);
        Uri returnUri = uri;
        switch (match)
        {
            case 123:
            case 124:
            {
                // Codes 123 and 124 both insert a new row; any id on a 124 URI is ignored, and the
                // returned URI carries the generated rowid instead.
                long _id = db.insert("gift", null, contentValues);
                if (_id > 0)
                {
                    returnUri = GiftEntry.buildGiftUri(_id);
                }
                else
                {
                    throw new UnsupportedOperationException("Failed to insert row : " + uri);
                }
            }
            break;
            default:
            {
            }
            break;
        }
        // Observers are notified even when the code matched nothing and no row was written.
        if (context != null)
        {
            context.getContentResolver().notifyChange(uri, null, true);
        }
        Timber.d("inserted " + returnUri.toString());
        return returnUri;
    }

    @Override
    public Cursor query(Context context,
                        Uri uri,
                        String[] projection,
                        String selection,
                        String[] selectionArg,
                        String sortOrder)
    {
        final int match = sUriMatcher.match(uri);
        Cursor cursor = null;
        // Codes not listed leave cursor null, so the caller gets null and no notification URI is
        // set.
        switch (match)
        {
            case 123:
            {
                final SQLiteDatabase database = databaseManager.getReadableDatabase();
                String table = "gift";
                cursor = database.query(table,
                                        projection,
                                        selection,
                                        selectionArg,
                                        null,
                                        null,
                                        sortOrder);
            }
            break;
            case 124:
            {
                final SQLiteDatabase database = databaseManager.getReadableDatabase();
                final String TABLE = "gift";
                // The caller's selection and arguments are ignored. A positive id filters to that
                // gift; an id of 0 or below leaves the selection empty, which the query builder
                // treats as no WHERE clause, so every gift row comes back.
                long id = GiftEntry.getGiftIdFromUri(uri);
                String[] selectionArgs = new String[]{};
                String SELECTION = "";
                if (id > 0)
                {
                    SELECTION = "gift._id = ?";
                    selectionArgs = new String[]{String.valueOf(id)};
                }
                cursor = database.query(TABLE,
                                        projection,
                                        SELECTION,
                                        selectionArgs,
                                        null,
                                        null,
                                        sortOrder);
            }
            break;
            case 126:
            {
                final SQLiteDatabase database = databaseManager.getReadableDatabase();
                // The join has no ON clause; the WHERE condition staff._id = gift.gift_staff_id is
                // what links rows, so staff id 5 returns staff 5 with each gift whose
                // gift_staff_id is 5. Both tables have an _id column, so a projection naming _id
                // must qualify it with a table name.
                final String STAFF_GIFT = "staff LEFT JOIN gift";
                long id = ContentUris.parseId(uri);
                String[] selectionArgs = new String[]{};
                String SELECTION = "";
                if (id > 0)
                {
                    SELECTION = "staff._id = ? AND staff._id = gift.gift_staff_id";
                    selectionArgs = new String[]{String.valueOf(id)};
                }
                cursor = database.query(STAFF_GIFT,
                                        projection,
                                        SELECTION,
                                        selectionArgs,
                                        null,
                                        null,
                                        sortOrder);
            }
            break;
            case 127:
            {
                final SQLiteDatabase database = databaseManager.getReadableDatabase();
                final String STAFF_GIFT = "staff LEFT JOIN gift";
                // The same join, filtered by the gift id from the last segment, returns one gift
                // paired with the staff row it points to.
                long giftId = ContentUris.parseId(uri);
                String[] selectionArgs = new String[]{};
                String SELECTION = "";
                if (giftId > 0)
                {
                    SELECTION = "gift._id = ? AND staff._id = gift.gift_staff_id";
                    selectionArgs = new String[]{String.valueOf(giftId)};
                }
                cursor = database.query(STAFF_GIFT,
                                        projection,
                                        SELECTION,
                                        selectionArgs,
                                        null,
                                        null,
                                        sortOrder);
            }
            break;
        }
        if (cursor != null)
        {
            if (context != null)
                cursor.setNotificationUri(context.getContentResolver(), uri);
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
        // Only code 124 updates; code 123 and all others return 0 without writing.
        switch (sUriMatcher.match(uri))
        {
            case 124:
            {
                // A parsed id replaces the caller's selection; only when parseId gives -1 is the
                // caller's selection used, and a null one then updates every row.
                long id = GiftEntry.getGiftIdFromUri(uri);
                if (id != -1)
                {
                    selection = "gift._id = ?";
                    selectionArgs = new String[]{String.valueOf(id)};
                }
                rowsUpdated = db.update("gift",
                                        contentValues,
                                        selection,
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
        // Only code 123 inserts; a row whose insert returns -1 is skipped without stopping the
        // others, and the successful rows commit together after the loop.
        if (match == 123)
        {
            db.beginTransaction();
            try
            {
                for (ContentValues value : values)
                {
                    long _id = db.insert("gift", null, value);
                    if (_id != -1)
                    {
                        returnCount++;
                    }
                }
                db.setTransactionSuccessful();
            } finally
            {
                // If setTransactionSuccessful was never reached, as when an exception escapes the
                // loop, this rolls back every row the loop inserted.
                db.endTransaction();
            }
        }
        Timber.d(uri + " bulk insert : " + returnCount);
        // Observers are notified for every code, even when returnCount is 0.
        if (context != null)
        {
            context.getContentResolver().notifyChange(uri, null, true);
        }
        return returnCount;
    }
}
