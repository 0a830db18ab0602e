/*
 * Holds the parcel content URI under the shared base URI and uses ContentUris to convert between
 * numeric ids and single-parcel URIs, appending an id or parsing it back from the last segment.
 */
package harsh.bralenia.database.parcel;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.BaseColumns;

import harsh.bralenia.database.DatabaseContract;

public class ParcelEntry implements BaseColumns {

    public static final Uri CONTENT_URI = DatabaseContract.BASE_CONTENT_URI.buildUpon().appendPath("parcel").build();

    public static Uri buildParcelUri(long parcelId) {
        return ContentUris.withAppendedId(CONTENT_URI, parcelId);
    }

    public static long getParcelIdFromUri(Uri uri) {
        return ContentUris.parseId(uri);
    }

}
