package com.bralenia.addagatekeeper.assetMoveInOut.dataClasses

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.bralenia.addagatekeeper.helpers.jsonAdapters.StringListDeserializer

/**
 * Basic asset gate pass details.
 */
data class AssetGatePass(
    @field:SerializedName("gatepass_id")
    val id: Long = 0,

    @field:SerializedName("gatepass_desciption")
    val description: String = "",

    @field:SerializedName("gatepass_asset_name")
    val assetName: String = "",

    @field:SerializedName("gatepass_asset_cat")
    val assetCategory: String = "",

    @field:SerializedName("gatepass_for")
    val gatepassFor: String = "",

    @field:SerializedName("gatepass_staff_visitor_id")
    val gatepassForId: String = "",

    @field:SerializedName("gatepass_images")
    @field:JsonAdapter(StringListDeserializer::class)
    val images: List<String> = emptyList()
)
