package com.bralenia.addagatekeeper.gkBroadcast.dataModels

import com.google.gson.annotations.SerializedName

/**
 * The server's reply to sendGkBroadcast: its status and the message shown to the guard.
 */
data class GkBroadcastResponse(
    @SerializedName("status")
    val status: String,
    @SerializedName("message")
    val message: String
)
