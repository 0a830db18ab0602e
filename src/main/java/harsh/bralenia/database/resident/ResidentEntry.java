/*
 * Builds resident content URIs: the table URI is the shared base URI plus "resident", and
 * buildResidentUri appends a row id, so 5 gives .../resident/5.
 */
package harsh.bralenia.database.resident;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.BaseColumns;

import harsh.bralenia.database.DatabaseContract;

public class ResidentEntry implements BaseColumns {


    public static final Uri CONTENT_URI = DatabaseContract.BASE_CONTENT_URI.buildUpon()
            .appendPath("resident").build();

    public static Uri buildResidentUri(long id) {
        return ContentUris.withAppendedId(CONTENT_URI, id);
    }
}
