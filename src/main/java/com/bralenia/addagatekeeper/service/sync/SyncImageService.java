/*
 * Reads every row of the local file-request table and enqueues one FileUploadService job for each
 * row that has a reference id and a file path. The reference id, path, upload URL and file index
 * are passed as extras. GatekeeperPollingService enqueues this service on each polling round, and
 * it returns at once when no working network is found.
 */
package com.bralenia.addagatekeeper.service.sync;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.core.app.JobIntentService;

import com.bralenia.addagatekeeper.Utilityfunctions.NetworkUtils;
import com.bralenia.addagatekeeper.service.FileUploadService;
import com.bralenia.addagatekeeper.utils.CursorUtils;

import harsh.bralenia.database.fileRequest.FileRequestEntry;

import timber.log.Timber;

public class SyncImageService extends JobIntentService {

    public static void enqueueWork(Context context, Intent intent) {
        enqueueWork(context, SyncImageService.class, 1008, intent);
    }

    @Override
    protected void onHandleWork(@NonNull Intent intent) {


        // Without a working network, the queued rows are left for a later round.
        if (!NetworkUtils.isActiveNetworkConnectedAndWorking(this)) {
            return;
        }

        Cursor cursor = getContentResolver().query(FileRequestEntry.CONTENT_URI, new String[]{
                "type",
                "ref_id",
                "file_url",
                "post_url",
                "file_index"
        }, null, null, null);
        if (cursor != null) {

            Timber.d("Image Count ----> %d", cursor.getCount());

            while (cursor.moveToNext()) {
                long id = CursorUtils.getLong(cursor,"ref_id",-1);
                String file = CursorUtils.getString(cursor,"file_url");
                // Rows with ref_id 0 or an empty file_url are skipped. This loop only reads rows
                // and never removes them from the table.
                if (id != 0 && !TextUtils.isEmpty(file)) {

                    Intent fileUpload = new Intent(this, FileUploadService.class);
                    // The reference id travels under the extra name "visitor_id" for every row.
                    fileUpload.putExtra("visitor_id", id);
                    fileUpload.putExtra("image_file", file);
                    fileUpload.putExtra("post_url", CursorUtils.getString(cursor,"post_url"));
                    fileUpload.putExtra("file_index", CursorUtils.getInt(cursor,"file_index"));
                    FileUploadService.enqueueWork(this, fileUpload);
                }
            }

            cursor.close();
        }
    }
}
