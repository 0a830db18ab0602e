/*
 * Background job that uploads one image file per work item and stores the returned file URL in the
 * local database. Each Intent names the file, the owning record id, an optional index and an
 * optional type. onHandleWork uses the static filesToUpload set to skip file names already being
 * sent, builds the payload with Utilities.getFileData and queues a Volley GenericRequest. The
 * response listener updates the visitor, staff or queued-visitor row for the type, deletes the
 * matching image_request row and releases the file name.
 */
package com.bralenia.addagatekeeper.service;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import androidx.core.app.JobIntentService;

import com.android.volley.Request;
import com.google.gson.Gson;
import com.bralenia.addagatekeeper.Pojo.BaseResponse;
import com.bralenia.addagatekeeper.Utilityfunctions.Utilities;
import com.bralenia.addagatekeeper.helpers.UrlHelper;
import com.bralenia.addagatekeeper.queue.QueueCRUD;
import com.bralenia.addagatekeeper.tasks.GenericRequest;
import com.bralenia.addagatekeeper.tasks.VolleySingleton;

import harsh.bralenia.database.fileRequest.FileRequestEntry;
import harsh.bralenia.database.staff.StaffEntry;
import harsh.bralenia.database.visitor.VisitorEntry;

import java.io.File;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class FileUploadService extends JobIntentService {

    /**
     * File names currently being sent, shared by every work item and by the Volley callbacks,
     * which run on other threads; hence the synchronized set. Names are the key, so two files with
     * the same name in different folders count as one.
     */
    private static final Set<String> filesToUpload = Collections.synchronizedSet(new HashSet<>());
    public static void enqueueWork(Context context, Intent work) {
        // Every work item for this class uses job id 1002, and JobIntentService runs the items one
        // after another on a background thread.
        enqueueWork(context, FileUploadService.class, 1002, work);
    }

    @Override
    protected void onHandleWork(Intent intent) {
        String uploadImageUrl = UrlHelper.getInstance().imageUpload;
        File file = Utilities.getFile(this, intent.getStringExtra("image_file"));
        // -1 marks a missing record id; it makes the item invalid, as a file that cannot be
        // resolved does.
        long pageId = intent.getLongExtra("visitor_id", -1);
        int index = intent.getIntExtra("file_index", 0);
        String type = FileUploadPageType.visitor.name();
        // The type defaults to "visitor"; when the post_url extra is present its value replaces
        // the type and is compared against FileUploadPageType names, ignoring case.
        if (intent.hasExtra("post_url")) {
            type = intent.getStringExtra("post_url");
        }
        if (pageId != -1 && file != null) {

            Timber.d("Uploading file %s(%d bytes) for type %s with id %d",
                     file.getName(),
                     file.length(),
                     type,
                     pageId);
            // A name already in the set is skipped, except for upload_queued_visitor_image, which
            // always goes ahead. For example, a second "a.jpg" of type staff returns here, while a
            // second one of type upload_queued_visitor_image is sent again.
            if (filesToUpload.contains(file.getName()) && !FileUploadPageType.upload_queued_visitor_image.name().equalsIgnoreCase(type)) {
                Timber.d("File exists in queue");
                return;
            }
            filesToUpload.add(file.getName());

            // A null payload means there is nothing to send, so the name is released at once and a
            // later item can try again.
            byte[] imageData = Utilities.getFileData(pageId, file, index, type);

            if (imageData == null) {
                filesToUpload.remove(file.getName());
                return;
            }
            // Copied into an effectively final variable so the response lambda can capture it.
            String finalType = type;
            GenericRequest<? extends String> genericRequest = new GenericRequest<>(uploadImageUrl,
                                                                                   imageData,
                                                                                   response -> {
                                                                                       try {
                                                                                           Timber.d("Response : %s", response);
                                                                                           BaseResponse baseResponse = new Gson().fromJson(
                                                                                                   response,
                                                                                                   BaseResponse.class);
                                                                                           // The body is parsed twice: Gson reads only status
                                                                                           // and message, then JSONObject reads data.file.s3url
                                                                                           // and data.file.index. A missing data, file or s3url
                                                                                           // key throws JSONException, which is logged below.
                                                                                           if (baseResponse.getStatus()
                                                                                                   .equalsIgnoreCase(
                                                                                                           "success")) {
                                                                                               JSONObject object = new JSONObject(
                                                                                                       response);
                                                                                               JSONObject fileObject = object.getJSONObject(
                                                                                                       "data")
                                                                                                       .getJSONObject(
                                                                                                               "file");
                                                                                               String url = fileObject.getString(
                                                                                                       "s3url");
                                                                                               int uploadedIndex = fileObject
                                                                                                       .optInt("index",
                                                                                                               0);

                                                                                               if (FileUploadPageType.visitor.name()
                                                                                                       .equalsIgnoreCase(
                                                                                                               finalType)) {
                                                                                                   // Only the main visitor image, index 0 or below,
                                                                                                   // updates server_img. An upload with index 2 leaves
                                                                                                   // the visitor row unchanged, but its image_request
                                                                                                   // row is still deleted.
                                                                                                   if (uploadedIndex <= 0) {
                                                                                                   ContentValues visitorValues = new ContentValues();
                                                                                                   visitorValues.put(
                                                                                                           "server_img",
                                                                                                           url);
                                                                                                   String[] selectionArgs = new String[]{
                                                                                                           String.valueOf(
                                                                                                                   pageId)};
                                                                                                   getContentResolver().update(
                                                                                                           VisitorEntry.buildVisitorItemUri(
                                                                                                                   (int) pageId),
                                                                                                           visitorValues,
                                                                                                           "visitor._id = ?",
                                                                                                           selectionArgs);
                                                                                                   }
                                                                                               }
                                                                                               // Staff uploads store the URL in the image column of
                                                                                               // the staff row with this id.
                                                                                               if (FileUploadPageType.staff.name()
                                                                                                       .equalsIgnoreCase(
                                                                                                               finalType)) {
                                                                                                   ContentValues staffValues = new ContentValues();
                                                                                                   staffValues.put(
                                                                                                           "image",
                                                                                                           url);
                                                                                                   String[] selectionArgs = new String[]{
                                                                                                           String.valueOf(
                                                                                                                   pageId)};
                                                                                                   getContentResolver().update(
                                                                                                           StaffEntry.buildStaffUri(
                                                                                                                   (int) pageId),
                                                                                                           staffValues,
                                                                                                           "staff._id = ?",
                                                                                                           selectionArgs);
                                                                                               }
                                                                                               // UPDATE IMAGE ID FOR QUEUED VISITOR ENTRY TABLE
                                                                                               if (FileUploadPageType.upload_queued_visitor_image.name()
                                                                                                       .equalsIgnoreCase(
                                                                                                               finalType)) {

                                                                                                   // Queued visitors are matched by the server id in
                                                                                                   // the response, not by pageId; absent fields default
                                                                                                   // to 0.
                                                                                                   long queued_visitor_server_id = fileObject.optLong(
                                                                                                           "queued_visitor_server_id",
                                                                                                           0);
                                                                                                   int imageIndex = fileObject.optInt(
                                                                                                           "id",
                                                                                                           0);
                                                                                                   int minifiedImageIndex = fileObject.optInt(
                                                                                                           "file_index",
                                                                                                           0);
                                                                                                   new QueueCRUD().updateQueuedVisitorMinifiedImageUsingServerId(
                                                                                                           queued_visitor_server_id,
                                                                                                           url,
                                                                                                           imageIndex,
                                                                                                           minifiedImageIndex);
                                                                                               }
                                                                                               // This runs after a success for every type and
                                                                                               // removes this file's request; other files of the
                                                                                               // same id stay queued.
                                                                                               getContentResolver().delete(
                                                                                                       FileRequestEntry.CONTENT_URI,
                                                                                                       "image_request.ref_id = ? AND image_request.file_url = ?",
                                                                                                       new String[]{String.valueOf(
                                                                                                               pageId), intent.getStringExtra("image_file")});
                                                                                           } else if (baseResponse.getStatus()
                                                                                                   .equalsIgnoreCase(
                                                                                                           "error")) {
                                                                                               // An "error" status shows the server's message to
                                                                                               // the user; no database row is changed, so the
                                                                                               // image_request row stays in place.
                                                                                               Toast.makeText(
                                                                                                       this,
                                                                                                       baseResponse.getMessage(),
                                                                                                       Toast.LENGTH_LONG)
                                                                                                       .show();
                                                                                           }
                                                                                           // Released after any parsed status, success, error
                                                                                           // or other, so the same file can be sent again
                                                                                           // later.
                                                                                           filesToUpload.remove(
                                                                                                   file.getName());
                                                                                       } catch (
                                                                                               JSONException e) {
                                                                                           Timber.e(
                                                                                                   e);
                                                                                       }
                                                                                   },
                                                                                   error -> {
                                                                                       // Network or server failures only log the error and
                                                                                       // free the name, leaving the image_request row for a
                                                                                       // later attempt.
                                                                                       Timber.e(
                                                                                               error);
                                                                                       filesToUpload.remove(
                                                                                               file.getName());
                                                                                   });

            // Only one upload per record id is in flight at a time: a request in Volley's list
            // whose Long tag equals pageId blocks this one.
            boolean isRequestPresentForSameId = false;
            for (Request request : VolleySingleton.getInstance()
                    .getRequestQueueList()) {
                if (request.getTag() instanceof Long) {
                    long id = (long) request.getTag();
                    if (id == pageId) {
                        isRequestPresentForSameId = true;
                        break;
                    }
                }
            }
            if (!isRequestPresentForSameId) {
                // Listed until its response or error is parsed, so the check above can find it.
                VolleySingleton.getInstance().addRequestToBackUpList(genericRequest);
                VolleySingleton.getInstance()
                        .addToImageRequestQueue(genericRequest, uploadImageUrl);
                // Set after queueing, which tags the request with the URL. The long is boxed to a
                // Long, which is what the instanceof check above relies on.
                genericRequest.setTag(pageId);
            } else {
                // Not sent this time: the name is released so a later pass sends it.
                filesToUpload.remove(file.getName());
            }
        } else {
            // Reached when visitor_id is absent or the file could not be resolved; the item is
            // dropped.
            Timber.d("Invalid file ");
        }
    }

    /**
     * Type names compared case-insensitively with the Intent's type. On success only visitor,
     * staff and upload_queued_visitor_image update a table; every other type just deletes its
     * image_request row.
     */
    public enum FileUploadPageType {
        visitor,
        visitor_checkout,
        staff_check_in,
        staff_check_out,
        staff,
        parcel,
        parcel_image,
        gk_movein,
        gk_moveout,
        incident_file,
        incident_image,
        upload_queued_visitor_image
    }
}
