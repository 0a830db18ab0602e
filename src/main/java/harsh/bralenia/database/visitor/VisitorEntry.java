/*
 * Names the visitor table, its content URI under the shared base URI, the index statements for its
 * lookup columns, and the builders for collection and item URIs.
 */
package harsh.bralenia.database.visitor;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.BaseColumns;

import harsh.bralenia.database.DatabaseContract;

/**
 * Contract for the visitor table. Rows are keyed by local_id; _id holds the server id.
 */
public class VisitorEntry implements BaseColumns {

    public static final String TABLE_VISITOR = "visitor";

    public static final Uri CONTENT_URI = DatabaseContract.BASE_CONTENT_URI.buildUpon()
            .appendPath(TABLE_VISITOR).build();

    /**
     * Indexes _id, the server id column, which is not the row key here.
     */
    public static final String indexByServerId = "CREATE INDEX IF NOT EXISTS " + TABLE_VISITOR
            + "_index_server_id ON " + TABLE_VISITOR + "(_id)";
    public static final String indexVisitorByName = "CREATE INDEX IF NOT EXISTS " + TABLE_VISITOR
            + "_index_name ON " + TABLE_VISITOR + "(name)";
    public static final String indexVisitorByMobile = "CREATE INDEX IF NOT EXISTS " + TABLE_VISITOR
            + "_index_mobile ON " + TABLE_VISITOR + "(mobile)";
    public static final String indexVisitorByType = "CREATE INDEX IF NOT EXISTS " + TABLE_VISITOR
            + "_index_type ON " + TABLE_VISITOR + "(type)";
    /**
     * in_time is the column the check-out list both filters on and sorts by in descending order.
     */
    public static final String indexVisitorByInTime = "CREATE INDEX IF NOT EXISTS " + TABLE_VISITOR
            + "_index_in_time ON " + TABLE_VISITOR + "(in_time)";
    /**
     * Each statement uses IF NOT EXISTS, so running it again after the index exists is harmless.
     */
    public static final String indexVisitorByOutTime = "CREATE INDEX IF NOT EXISTS " + TABLE_VISITOR
            + "_index_out_time ON " + TABLE_VISITOR + "(out_time)";

    /**
     * Returns CONTENT_URI itself, with no path added.
     */
    public static Uri buildVisitorUri() {
        return CONTENT_URI;
    }

    /**
     * Appends the id, e.g. 7 gives CONTENT_URI/7. Insert returns this URI with the new local_id.
     */
    public static Uri buildVisitorItemUri(long id) {
        return ContentUris.withAppendedId(CONTENT_URI, id);
    }
}
