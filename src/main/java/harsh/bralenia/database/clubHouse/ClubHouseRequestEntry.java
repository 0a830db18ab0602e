/*
 * Holds the content URI for club-house requests, whose path must match "clubHouseRequest" in
 * ProviderHelper, and builds item URIs by appending an id as plain text.
 */
package harsh.bralenia.database.clubHouse;

import android.net.Uri;
import android.provider.BaseColumns;

import harsh.bralenia.database.DatabaseContract;

public class ClubHouseRequestEntry implements BaseColumns {
    public static final Uri CONTENT_URI = DatabaseContract.BASE_CONTENT_URI.buildUpon().appendPath("clubHouseRequest").build();

    public static Uri buildClubHouseRequestUri(String clubHouseId) {
        return CONTENT_URI.buildUpon().appendPath(clubHouseId).build();
    }
}
