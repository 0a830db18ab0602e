/*
 * Contract for a layer that queries, inserts, bulk-inserts, updates and deletes rows addressed by
 * content Uri, matching ContentProvider's method shapes with a Context added to each call.
 */
package harsh.bralenia.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public interface GatekeeperDatabaseProvider {
    public Cursor query(Context context, Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder);

    public Uri insert(Context context, Uri uri, ContentValues values);

    int bulkInsert(Context context, Uri uri, ContentValues[] values);

    int update(Context context, Uri uri, ContentValues values, String selection, String[] selectionArgs);

    int delete(Context context, Uri uri, String selection, String[] selectionArgs);
}
