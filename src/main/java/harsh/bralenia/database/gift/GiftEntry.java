/*
 * Builds and parses content URIs for gift rows, appending either a numeric id or a "staff" segment
 * plus staff id to the base gift URI.
 */
package harsh.bralenia.database.gift;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.BaseColumns;

import harsh.bralenia.database.DatabaseContract;

public class GiftEntry implements BaseColumns
{
    public static final Uri CONTENT_URI =
            DatabaseContract.BASE_CONTENT_URI.buildUpon().appendPath("gift")
                                             .build();

    public static long getGiftIdFromUri(Uri uri)
    {
        return ContentUris.parseId(uri);
    }

    public static Uri buildGiftUri(long id)
    {
        return ContentUris.withAppendedId(CONTENT_URI, id);
    }

    /**
     * staffId 5 gives CONTENT_URI/staff/5, whose last segment parseId reads back as 5.
     */
    public static Uri buildGiftUriWithStaffId(long staffId)
    {
        return CONTENT_URI.buildUpon().appendEncodedPath("staff")
                          .appendEncodedPath(String.valueOf(staffId)).build();
    }
}
