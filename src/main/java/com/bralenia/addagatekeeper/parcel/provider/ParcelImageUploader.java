/*
 * Uploads a parcel's check-in or check-out image to the image upload endpoint and returns the
 * s3url the server reports. It blocks the calling thread for up to 30 seconds, so it must run off
 * the main thread, where Volley delivers results. The image is read from local storage and sent
 * through the shared Volley image queue with a RequestFuture, and the JSON reply is parsed into a
 * BaseResponse. Missing image data, a timeout, an interruption, a failed request or a non-success
 * status gives null.
 */
package com.bralenia.addagatekeeper.parcel.provider;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.toolbox.RequestFuture;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.bralenia.addagatekeeper.Pojo.BaseResponse;
import com.bralenia.addagatekeeper.Utilityfunctions.Utilities;
import com.bralenia.addagatekeeper.helpers.UrlHelper;
import com.bralenia.addagatekeeper.parcel.pojo.Parcel;
import com.bralenia.addagatekeeper.service.FileUploadService;
import com.bralenia.addagatekeeper.tasks.GenericRequest;
import com.bralenia.addagatekeeper.tasks.VolleySingleton;

import java.io.File;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class ParcelImageUploader {

    private final Context context;

    public ParcelImageUploader(Context ctx){
        this.context = ctx;
    }

    public String uploadImageForParcel(Parcel parcel, int actionType){
        String requestUrl = UrlHelper.getInstance().imageUpload;
        byte[] imageData = null;
        File imageFile = null;
        String pageType = FileUploadService.FileUploadPageType.parcel_image.toString();

       // 1 selects the check-in image, anything else the check-out image
       String imageUrl = null;
       if(actionType == 1){
           imageUrl = parcel.getCheckInImage();
       }else{
           imageUrl = parcel.getCheckOutImage();
       }

        imageFile = Utilities.getFile(context, imageUrl);
        imageData = Utilities.getFileData(parcel.getLocal_id(),imageFile, 0L, pageType);

        if (imageData == null) {
            return null;
        }

        String s3url = null ;
        RequestFuture<String> future;
        future = RequestFuture.newFuture();

        // The future serves as both success and error listener, so get() either returns the body
        // or throws with the Volley error as its cause.
        GenericRequest<String> request = new GenericRequest<>(requestUrl,imageData, future, future);

        VolleySingleton.getInstance().addToImageRequestQueue(request, requestUrl);


        BaseResponse<JsonObject> response = null;
        try {
            String serverResponse = future.get(30, TimeUnit.SECONDS);
            response = new Gson().fromJson(serverResponse,new TypeToken<BaseResponse<JsonObject>>(){}.getType());

        } catch (InterruptedException | TimeoutException | ExecutionException e){
            // An auth failure returns null at once; every other failure nulls the response and
            // reaches the same null return below.
            if(e.getCause() != null && e.getCause() instanceof AuthFailureError){
                return null;
            }
            response = null;
        }

        if(response == null){
            return  null;
        }

        if(response.getStatus().equalsIgnoreCase("success")){
            // Reads data.file.s3url; any status other than success, including error, leaves s3url
            // null.
            s3url = response.getData().getAsJsonObject("file").get("s3url").getAsString();
        }else if(response.getStatus().equalsIgnoreCase("error")){
        }

        return s3url;
    }
}
