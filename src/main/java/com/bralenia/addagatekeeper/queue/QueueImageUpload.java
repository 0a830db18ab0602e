/*
 * Starts the upload of a queued visitor's locally stored photo through ImageUploadUtil, tagged
 * with the queued-visitor page type and the QUEUE request type.
 */
package com.bralenia.addagatekeeper.queue;

import com.bralenia.addagatekeeper.GatekeeperApplication;
import com.bralenia.addagatekeeper.Utilityfunctions.ImageUploadUtil;
import com.bralenia.addagatekeeper.service.FileUploadService;
import com.bralenia.addagatekeeper.tasks.GenericRequest;

public class QueueImageUpload {

    /**
     * The id, path and imagePosition pass unchanged to ImageUploadUtil.upload.
     */
    public void uploadImageForQueuedVisitor(long queuedVisitorId, String localImagePath, int imagePosition) {
        ImageUploadUtil.upload(GatekeeperApplication.getInstance().getApplicationContext(), queuedVisitorId,
                localImagePath, imagePosition, FileUploadService.FileUploadPageType.upload_queued_visitor_image.name(), GenericRequest.RequestType.QUEUE);
    }
}
