/*
 * Holds the flat table name, the matcher codes its provider switches on, and the content URI whose
 * last segment is that table name.
 */
package harsh.bralenia.database.flat;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.BaseColumns;

import harsh.bralenia.database.DatabaseContract;

public class FlatEntry implements BaseColumns {

    public static final String TABLE_FLAT = "flat";

    public static final int FLAT = 113;
    public static final int FLAT_ID = 114;


    public static final Uri CONTENT_URI = DatabaseContract.BASE_CONTENT_URI.buildUpon()
            .appendPath(TABLE_FLAT).build();

    /**
     * Appends an id, e.g. 9 gives CONTENT_URI/9.
     */
    public static Uri buildFlatUri(long serverId){
        return ContentUris.withAppendedId(CONTENT_URI, serverId);
    }

}
