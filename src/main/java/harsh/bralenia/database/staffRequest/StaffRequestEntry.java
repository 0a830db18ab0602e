/*
 * Builds staff request URIs from the shared base URI plus "staffRequest", not the table name;
 * buildStaffRequestUri appends a long row id, so 8 gives .../staffRequest/8.
 */
package harsh.bralenia.database.staffRequest;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.BaseColumns;

import harsh.bralenia.database.DatabaseContract;

public class StaffRequestEntry implements BaseColumns {

    public static final Uri CONTENT_URI = DatabaseContract.BASE_CONTENT_URI.buildUpon()
            .appendPath("staffRequest").build();

    public static Uri buildStaffRequestUri(long id) {
        return ContentUris.withAppendedId(CONTENT_URI, id);
    }
}
