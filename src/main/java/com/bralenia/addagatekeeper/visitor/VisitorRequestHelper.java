/*
 * Starts server requests for visitor data: syncWithServer posts unsynced visitors together with
 * flat data, fetchVisitorFromServer and fetchRegularVisitor ask for records, and
 * addImageUploadRequest queues image uploads for one check-in. The request methods return whether
 * a request was handed to NetworkService, each with its own request ID and action string. The
 * preference flag is_visitor_syncing is shared state that stops a second sync post from being
 * queued while one is pending.
 */
package com.bralenia.addagatekeeper.visitor;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.bralenia.addagatekeeper.Pojo.data.UserImage;
import com.bralenia.addagatekeeper.Utilityfunctions.ImageUploadUtil;
import com.bralenia.addagatekeeper.Utilityfunctions.NetworkUtils;
import com.bralenia.addagatekeeper.flat.LocalFlatProvider;
import com.bralenia.addagatekeeper.flat.pojo.Flat;
import com.bralenia.addagatekeeper.helpers.PreferenceHelper;
import com.bralenia.addagatekeeper.helpers.UrlHelper;
import com.bralenia.addagatekeeper.service.FileUploadService;
import com.bralenia.addagatekeeper.service.NetworkService;
import com.bralenia.addagatekeeper.tasks.GenericRequest;
import com.bralenia.addagatekeeper.tasks.VolleySingleton;
import com.bralenia.addagatekeeper.visitor.pojo.Visitor;
import com.bralenia.addagatekeeper.visitor.pojo.VisitorCheckIn;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class VisitorRequestHelper {

    private static final String LOG_TAG = "VisitorRequestHelper";

    /**
     * Returns true only when a sync post was handed to NetworkService. It returns false when
     * offline, when there is nothing to post, or when the syncing flag stays set because a request
     * for the sync URL is still queued.
     */
    public static boolean syncWithServer(Context context, PreferenceHelper preferences, ContentResolver contentResolver, int direction, String syncAction,int requestID){
        LocalFlatProvider flatProvider = new LocalFlatProvider(context);
        List<Flat> flats = flatProvider.getAllFlats(null);
        List<Visitor> visitors = VisitorDataHelper.getAllUnSyncedVisitor(contentResolver,preferences,direction);
        HashMap<String,String> postObject = VisitorDataHelper.getVisitorSyncPostObject(visitors,flats);
        boolean requestAdded = false;
        if(NetworkUtils.isConnected(context) && postObject != null && !postObject.isEmpty()){
            String url = UrlHelper.getInstance().visitor_v3;
            // no sync request queued, so clear a stale syncing flag
            if(VolleySingleton.getInstance().getRequestFromQueue(url) == null){
                preferences.saveBoolean("is_visitor_syncing",false);
            }
            // The flag is set before sending, so a second call made while this post sits in the
            // queue sees it and skips.
            if(!preferences.getBoolean("is_visitor_syncing",false)){
                preferences.saveBoolean("is_visitor_syncing",true);
                NetworkService.request(context, url,
                        postObject,requestID, syncAction);
                requestAdded = true;
            }
        }
        return requestAdded;
    }

    /**
     * Sends the server IDs of visitors already synced on the device. Returns false without a
     * request when the post data is null or empty.
     */
    public static boolean fetchVisitorFromServer(final Context context){

        Cursor ids = VisitorDataHelper.getSyncedVisitorsIdCursor(context);
        List<String> allServerIds = VisitorDataHelper.getVisitorIds(ids);
        HashMap<String,String> postData = VisitorDataHelper.getVisitorFetchPostData(allServerIds);
        if(postData != null && !postData.isEmpty()){
            NetworkService.request(context, UrlHelper.getInstance().getVisitors, postData, 1012, "ACTION_GET_VISITOR");
            return true;
        }else {
            return false;
        }
    }


    public static boolean fetchRegularVisitor(Context context, long lastServerVisitorId){

        HashMap<String,String> map = new HashMap<>();
        try{
            JSONObject jsonObject = new JSONObject();
            // The last known server ID goes in a JSON object that is sent as the single info
            // field.
            jsonObject.put("last_device_regular_vistior_id",lastServerVisitorId);
            map.put("info",jsonObject.toString());
        }catch (JSONException ignored){
        }

        // The map stays empty only if building the JSON failed, and then no request is sent.
        if(!map.isEmpty()){
            NetworkService.request(context, UrlHelper.getInstance().getRegularVisitors, map, 1013, "ACTION_GET_REGULAR_VISITOR");
            return true;
        }else {
            return false;
        }
    }

    public static void addImageUploadRequest(Context context,VisitorCheckIn data){

        // The image list is looked up by the local row ID, while each upload below is tagged with
        // the server _id.
        Cursor cursor = VisitorDataHelper.getVisitorImageCursor(context,data.getLocal_id());
        if(cursor == null){
            return;
        }
        if(cursor.moveToFirst()){
            String imagesJson = cursor.getString(0);
            if(!TextUtils.isEmpty(imagesJson)){
                try {
                    Type type = new TypeToken<ArrayList<UserImage>>(){}.getType();
                    ArrayList<UserImage> images = new Gson().fromJson(imagesJson,type);
                    for (int i =0 ; i < images.size() ; i++){
                        UserImage image = images.get(i);
                        // Images of type IN upload as visitor pages and every other type as
                        // visitor_checkout. For example, images [IN, OUT] give index 0 as visitor
                        // and index 1 as visitor_checkout.
                        String uploadType = image.getType() == UserImage.Type.IN ?
                                FileUploadService.FileUploadPageType.visitor.name() :
                                FileUploadService.FileUploadPageType.visitor_checkout.name();
                        ImageUploadUtil.upload(context,data.get_id(),image.getUrl(),i,uploadType, GenericRequest.RequestType.VISITOR);
                    }

                }catch (Exception e){
                    // A parse or upload failure is only logged, and uploads already started for
                    // earlier images stay queued.
                    Timber.e(e);
                }
            }
        }
        // This runs whether or not a row was found, so every non-null cursor is closed.
        cursor.close();
    }
}
