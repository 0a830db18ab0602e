/*
 * Builds content URIs for the gate table: CONTENT_URI is the base URI plus a "gate" segment, and
 * buildGateUri appends a numeric row id.
 */
package harsh.bralenia.database.gate;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.BaseColumns;

import harsh.bralenia.database.DatabaseContract;

public class GateEntry implements BaseColumns
{
    public static final Uri CONTENT_URI =
            DatabaseContract.BASE_CONTENT_URI.buildUpon().appendPath("gate")
                                             .build();

    public static Uri buildGateUri(int id)
    {
        return ContentUris.withAppendedId(CONTENT_URI, id);
    }

}
