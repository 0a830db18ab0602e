package harsh.bralenia.database.visitor;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.BaseColumns;

import harsh.bralenia.database.DatabaseContract;

/**
 * Contract for the regular table. Rows are keyed by local_id; _id holds the server id.
 */
public class RegularVisitorEntry implements BaseColumns {

    public static final String TABLE_REGULAR = "regular";

    public static final Uri CONTENT_URI = DatabaseContract.BASE_CONTENT_URI.buildUpon()
            .appendPath(TABLE_REGULAR).build();

    public static final String indexByServerId = "CREATE INDEX IF NOT EXISTS " + TABLE_REGULAR
            + "_index_server_id ON " + TABLE_REGULAR + "(_id)";

    public static Uri buildItemUri(long id) {
        return ContentUris.withAppendedId(CONTENT_URI, id);
    }
}
