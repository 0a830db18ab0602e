/*
 * Holds the reason content URI under the shared base URI, and buildReasonUri widens the int id to
 * long and appends it with ContentUris.
 */
package harsh.bralenia.database.reason;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.BaseColumns;

import harsh.bralenia.database.DatabaseContract;

public class ReasonEntry implements BaseColumns {

    public static final Uri CONTENT_URI = DatabaseContract.BASE_CONTENT_URI.buildUpon().appendPath("reason").build();

    public static Uri buildReasonUri(int serverId) {
        return ContentUris.withAppendedId(CONTENT_URI, serverId);
    }
}
