/*
 * Names the image_request table, its two matcher codes and its content URI, and builds single-row
 * URIs by appending a row id to that URI.
 */
package harsh.bralenia.database.fileRequest;

import android.content.ContentUris;
import android.net.Uri;
import android.provider.BaseColumns;

import harsh.bralenia.database.DatabaseContract;

public class FileRequestEntry implements BaseColumns {

    public static final String TABLE_FILE_REQUEST = "image_request";

    public static final int FILE_REQUEST = 121;
    public static final int FILE_REQUEST_ID = 122;

    /**
     * The URI path is imageRequest, unlike the table name image_request.
     */
    public static final Uri CONTENT_URI = DatabaseContract.BASE_CONTENT_URI.buildUpon()
            .appendPath("imageRequest").build();


    public static Uri buildFileRequestUri(long requestId){
        return ContentUris.withAppendedId(CONTENT_URI, requestId);
    }

}
