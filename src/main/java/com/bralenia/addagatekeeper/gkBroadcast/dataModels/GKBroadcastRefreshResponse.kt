/*
 * Maps the JSON key gk_broadcasts of a fetch response to a broadcast list.
 */
package com.bralenia.addagatekeeper.gkBroadcast.dataModels

import com.google.gson.annotations.SerializedName

data class GKBroadcastRefreshResponse (
    @SerializedName("gk_broadcasts")
    val gkBroadcastList: ArrayList<GkBroadcast>
)
