/*
 * Holds the content URI for family members and builds item URIs with a numeric id, which
 * FamilyDataProvider matches as code 137 and reads back with ContentUris.parseId.
 */
package harsh.bralenia.database.family;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.BaseColumns;

import harsh.bralenia.database.DatabaseContract;

public class FamilyMemberEntry implements BaseColumns {
    public static final Uri CONTENT_URI = DatabaseContract.BASE_CONTENT_URI.buildUpon().appendPath("family").build();

    public static Uri buildFamilyMemberUri(long familyId){
        return ContentUris.withAppendedId(CONTENT_URI, familyId);
    }
}
