/*
 * Replaces the locally stored asset gate passes with the server's list through a blocking network
 * call. syncAssetGatePasses fetches through getAssetGatePassesFromServer, which turns a failed
 * response, null body or missing array into an empty list, and only then touches the database.
 */
package com.bralenia.addagatekeeper.assetMoveInOut.helpers

import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.bralenia.addagatekeeper.GatekeeperApplication
import com.bralenia.addagatekeeper.assetMoveInOut.dataClasses.AssetGatePass
import com.bralenia.addagatekeeper.utils.JsonUtils

/**
 * Helper class for synchronizing and updating asset gate passes.
 */
object AssetGatePassHelper {

    @JvmStatic
    fun syncAssetGatePasses() {
        val assetGatepasses = getAssetGatePassesFromServer()
        // An empty result, whether from failure or an empty server list, keeps the stored passes
        // instead of clearing them.
        if(assetGatepasses.isNotEmpty()){
            val dao = GatekeeperApplication.getInstance().appDatabase.assetGatePassDao()
            dao.deleteAll()
            dao.insertAll(assetGatepasses)
        }
    }

    @JvmStatic
    fun getAssetGatePassesFromServer(): List<AssetGatePass>{
        val call = GatekeeperApplication.getInstance().component.networkService.getAssetPasses(JsonObject().toString())
        val response = call.execute()
        val responseBody = response.body()

        if(response.isSuccessful && responseBody!= null){
            val assetGatepassElement = responseBody.asJsonObject.get("asset_gatepass")

            return when{
                // Only a JSON array under asset_gatepass is parsed; a null from Gson becomes an
                // empty list.
                assetGatepassElement != null && assetGatepassElement.isJsonArray -> JsonUtils.gsonAdapter.fromJson<List<AssetGatePass>>(assetGatepassElement, object : TypeToken<List<AssetGatePass>>() {}.type) ?: listOf()
                else -> listOf()
            }
        }

        return listOf()
    }

    @JvmStatic
    fun deleteGatePass(id: Long) {
        GatekeeperApplication.getInstance().appDatabase.assetGatePassDao().delete(id)
    }
}
