/*
 * Wraps the broadcast id that sendGkBroadcast turns into its JSON request text.
 */
package com.bralenia.addagatekeeper.gkBroadcast.dataModels

data class SendGkBroadcastRequest(
    private val gkBroadcastId: Int
)
