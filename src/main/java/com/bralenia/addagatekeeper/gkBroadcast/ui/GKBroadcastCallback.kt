/*
 * Joins the broadcast screen to its adapter and network helper: one method reports a tapped
 * broadcast, and four report send and fetch results.
 */
package com.bralenia.addagatekeeper.gkBroadcast.ui

import com.bralenia.addagatekeeper.gkBroadcast.dataModels.GkBroadcast

interface GKBroadcastCallback {
    fun onGkBroadcastSelected(broadcast: GkBroadcast)
    fun onBroadcastSuccessfullySent(message: String)
    fun onBroadcastFailure(message: String)
    fun onGkBroadcastSuccessfullyFetched()
    fun onGkBroadcastFetchError(message:String)

}
