/*
 * Requests details for a list of parcel ids from the network service and hands the decoded parcels
 * to ParcelHelper for storage.
 */
package com.bralenia.addagatekeeper.parcel.provider

import android.content.Context

import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.bralenia.addagatekeeper.GatekeeperApplication
import com.bralenia.addagatekeeper.parcel.pojo.Parcel
import com.bralenia.addagatekeeper.utils.JsonUtils

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import timber.log.Timber

class RemoteParcelProvider(private val mContext: Context) {
    fun getParcelsFor(parcelIds: List<Long>) {
        // Ids are sent as one comma-joined string, so [4, 7] becomes "4,7" under the "parcels"
        // key.
        val list = parcelIds.joinToString(",")
        val jsonObject = JsonObject()
        jsonObject.addProperty("parcels", list)
        val call = GatekeeperApplication.getInstance().component.networkService.getParcelDetails(jsonObject)
        call.enqueue(object : Callback<JsonObject> {
            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                // The callback runs asynchronously; an empty body ends it silently and failures
                // are only logged, so the caller gets no result back.
                val body = response.body() ?: return
                val parcelsArray = body["parcel_details"]
                val parcels = JsonUtils.gsonAdapter.fromJson<List<Parcel>>(parcelsArray, object : TypeToken<List<Parcel>>() {}.type)
                ParcelHelper.addParcelsFromServer(GatekeeperApplication.getInstance().applicationContext, parcels)
            }

            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                Timber.e(t)
            }
        })
    }
}
