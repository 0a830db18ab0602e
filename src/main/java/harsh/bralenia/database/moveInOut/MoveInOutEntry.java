/*
 * Holds the move in/out content URI under the shared base URI, and buildMoveInOutUri appends the
 * given id string as one more path segment.
 */
package harsh.bralenia.database.moveInOut;

import android.net.Uri;
import android.provider.BaseColumns;

import harsh.bralenia.database.DatabaseContract;

public class MoveInOutEntry implements BaseColumns {

    public static final Uri CONTENT_URI = DatabaseContract.BASE_CONTENT_URI.buildUpon().appendPath("moveInOut").build();

    public static Uri buildMoveInOutUri(String localId) {
        return CONTENT_URI.buildUpon().appendPath(localId).build();
    }
}
