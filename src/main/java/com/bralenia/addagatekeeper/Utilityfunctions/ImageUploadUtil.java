/*
 * Queues an image for upload by adding a row to the file-request table behind
 * FileRequestEntry.CONTENT_URI, keyed by the reference id and the image URL.
 */
package com.bralenia.addagatekeeper.Utilityfunctions;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import androidx.annotation.NonNull;

import com.bralenia.addagatekeeper.tasks.GenericRequest;

import harsh.bralenia.database.fileRequest.FileRequestEntry;

public class ImageUploadUtil {

    public static void upload(@NonNull Context context,
            long _id, @NonNull String imageUrl, @NonNull String postUrl,
            GenericRequest.RequestType type) {
        // Single-image form: the file index is stored as 0.
        upload(context, _id, imageUrl, 0, postUrl, type);
    }

    public static void upload(@NonNull Context context,
            long _id, @NonNull String imageUrl,
            int imageNumber,
            @NonNull String postUrl,
            GenericRequest.RequestType type) {

        // Matching on both ref_id and file_url makes repeated calls for the same image do nothing,
        // so each image is queued once per reference.
        final String selection = "image_request.ref_id = ? AND image_request.file_url = ?";

        final Cursor cursor = context.getContentResolver().query(FileRequestEntry.CONTENT_URI,
                new String[] {
                        "file_url",
                },
                selection,
                new String[] {
                        String.valueOf(_id),
                        imageUrl

                },
                null);

        if(cursor != null) {
            if (!cursor.moveToFirst()) {
                ContentValues values = new ContentValues();
                values.put("ref_id", _id);
                values.put("file_url", imageUrl);
                values.put("type", type.name());
                values.put("post_url", postUrl);
                // The enqueue time is stored in milliseconds, and the request type is stored by
                // its enum name.
                values.put("date", System.currentTimeMillis());
                values.put("file_index", imageNumber);
                context.getContentResolver().insert(FileRequestEntry.CONTENT_URI, values);
            }
            cursor.close();
        } else {
            ContentValues values = new ContentValues();
            values.put("ref_id", _id);
            values.put("file_url", imageUrl);
            values.put("type", type.name());
            values.put("post_url", postUrl);
            values.put("date", System.currentTimeMillis());
            values.put("file_index", imageNumber);
            context.getContentResolver().insert(FileRequestEntry.CONTENT_URI, values);
        }
    }
}
