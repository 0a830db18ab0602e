/*
 * Builds staff content URIs from the shared base URI plus "staff"; buildStaffUri appends an int
 * row id, so 3 gives .../staff/3.
 */
package harsh.bralenia.database.staff;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.BaseColumns;

import harsh.bralenia.database.DatabaseContract;

public class StaffEntry implements BaseColumns {

    public static final Uri CONTENT_URI = DatabaseContract.BASE_CONTENT_URI.buildUpon()
            .appendPath("staff").build();

    public static Uri buildStaffUri(int _id) {
        return ContentUris.withAppendedId(CONTENT_URI, _id);
    }
}
