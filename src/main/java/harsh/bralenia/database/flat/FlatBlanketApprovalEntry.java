/*
 * Defines the flat_blanket_approval table name, the two matcher codes its provider switches on,
 * its content URI, and SQL that indexes the table by flat id and by blanket id.
 */
package harsh.bralenia.database.flat;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.BaseColumns;

import harsh.bralenia.database.DatabaseContract;

public class FlatBlanketApprovalEntry implements BaseColumns {

    public static final String TABLE_FLAT_BLANKET_APPROVAL = "flat_blanket_approval";

    public static final int FLAT_BLANKET_APPROVAL = 138;
    public static final int FLAT_BLANKET_APPROVAL_ID = 139;


    public static final Uri CONTENT_URI = DatabaseContract.BASE_CONTENT_URI.buildUpon()
            .appendPath(TABLE_FLAT_BLANKET_APPROVAL).build();


    /**
     * Refers to columns declared further down; they are compile-time constants, so their values
     * rather than null go into the string, giving the index flat_blanket_approval_index_flat_id.
     */
    public static String indexByFlatIdSqlStatement = "CREATE INDEX " + TABLE_FLAT_BLANKET_APPROVAL + "_index_flat_id" +
            " ON " + TABLE_FLAT_BLANKET_APPROVAL + "(" + FlatBlanketApprovalEntry.COLUMN_FLAT_ID + ")";

    public static String indexByBlanketIdSqlStatement = "CREATE INDEX " + TABLE_FLAT_BLANKET_APPROVAL + "_index_blanket_id" +
            " ON " + TABLE_FLAT_BLANKET_APPROVAL + "(" + FlatBlanketApprovalEntry.COLUMN_BLANKET_ID + ")";


    public static final String COLUMN_FLAT_ID = "flat_id";
    public static final String COLUMN_BLANKET_ID = "blanket_id";


    /**
     * Appends the id as the last path segment, e.g. 5 gives CONTENT_URI/5.
     */
    public static Uri buildFlatBlanketApprovalUri(long serverId){
        return ContentUris.withAppendedId(CONTENT_URI, serverId);
    }
}
