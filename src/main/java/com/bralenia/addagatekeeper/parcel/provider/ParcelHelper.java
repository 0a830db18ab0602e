/*
 * Keeps the local parcel table in step with the server. A full sync replaces every local row with
 * the fetched pending parcels, but only when the local store reports no unsynced parcels.
 * Incremental updates take JSON arrays of parcel ids: added ones are fetched through the remote
 * provider and removed ones are deleted locally by id. Entries that are not JSON objects are
 * skipped.
 */
package com.bralenia.addagatekeeper.parcel.provider;

import android.content.Context;
import android.content.OperationApplicationException;
import android.os.RemoteException;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.bralenia.addagatekeeper.Pojo.BaseResponse;
import com.bralenia.addagatekeeper.parcel.ParcelDataProvider;
import com.bralenia.addagatekeeper.parcel.pojo.FetchParcelResponse;
import com.bralenia.addagatekeeper.parcel.pojo.Parcel;
import com.bralenia.addagatekeeper.utils.JsonUtils;

import harsh.bralenia.database.parcel.ParcelEntry;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class ParcelHelper {

    public static void parcelSmartSync(Context context, BaseResponse<FetchParcelResponse> fetchParcelResponse) throws RemoteException, OperationApplicationException {

        List<Parcel> parcels = fetchParcelResponse.getData().getCreate_pending_parcels();

        LocalParcelProvider localParcelProvider = new LocalParcelProvider(context);
        int parcelCount = localParcelProvider.getUnSyncedParcelsCount();
        Timber.d(String.valueOf(parcelCount));
        // replace local parcels only when nothing is waiting to be synced
        if(parcelCount <=0) {
            // Delete runs before insert so the table ends up holding exactly the server list; when
            // local changes are pending, nothing is touched and the fetched list is dropped.
            removeAllParcelsFromLocal(context);
            addParcelsFromServer(context, parcels);
        }

    }

    public static void addParcelsFromServer(Context context, List<Parcel> parcels){
        context.getContentResolver().bulkInsert(ParcelEntry.CONTENT_URI, ParcelDataProvider.getValuesFromList(parcels));
    }

    public static void removeAllParcelsFromLocal(Context context){
        // A null selection and null arguments match every row of the parcel table.
        context.getContentResolver().delete(ParcelEntry.CONTENT_URI,null, null);
    }


    public static void addParcels(Context context, JsonArray create_pending_parcels){
        List<Long> parcel_ids = new ArrayList<>();
        for(JsonElement jsonElement : create_pending_parcels){
            if(!jsonElement.isJsonObject()){
                continue;
            }
            // Ids are gathered first so the remote provider gets one call with the whole batch.
            parcel_ids.add(JsonUtils.getLong(jsonElement.getAsJsonObject(),"parcel_id"));
        }
        RemoteParcelProvider remoteParcelProvider = new RemoteParcelProvider(context);
        remoteParcelProvider.getParcelsFor(parcel_ids);
    }


    public static void removeParcels(Context context, JsonArray remove_pending_parcels){
        LocalParcelProvider localParcelProvider = new LocalParcelProvider(context);
        for(JsonElement jsonElement : remove_pending_parcels){
            if(!jsonElement.isJsonObject()){
                continue;
            }
            long parcel_id = JsonUtils.getLong(jsonElement.getAsJsonObject(),"parcel_id");
            localParcelProvider.removeParcelWithId(parcel_id);
        }
    }

}
