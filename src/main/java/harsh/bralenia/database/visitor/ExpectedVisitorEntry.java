/*
 * Names the expected table, its content URI under the shared base URI, index statements for its
 * otp and qr_code lookups, and a builder for item URIs.
 */
package harsh.bralenia.database.visitor;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.BaseColumns;

import harsh.bralenia.database.DatabaseContract;

/**
 * Contract for the expected table, keyed by the server _id.
 */
public class ExpectedVisitorEntry implements BaseColumns {

    public static final String TABLE_EXPECTED = "expected";

    public static final Uri CONTENT_URI = DatabaseContract.BASE_CONTENT_URI.buildUpon()
            .appendPath(TABLE_EXPECTED).build();

    /**
     * IF NOT EXISTS lets both statements run again without error once the indexes exist.
     */
    public static final String indexByOtpSqlStatement = "CREATE INDEX IF NOT EXISTS " + TABLE_EXPECTED
            + "_index_otp ON " + TABLE_EXPECTED + "(otp)";
    public static final String indexByQrCodeSqlStatement = "CREATE INDEX IF NOT EXISTS " + TABLE_EXPECTED
            + "_index_qr_code ON " + TABLE_EXPECTED + "(qr_code)";

    /**
     * For example, 12 gives CONTENT_URI/12; this is the URI that insert in the expected provider
     * returns for a new row.
     */
    public static Uri buildItemUri(long id) {
        return ContentUris.withAppendedId(CONTENT_URI, id);
    }
}
