/*
 * Loads the broadcasts saved in Paper under "gk_broadcast_data" inside CustomCoroutine.async and
 * publishes them through gkbroadcastList, keeping an unfiltered copy that searchBroadcasts narrows
 * by company name.
 */
package com.bralenia.addagatekeeper.gkBroadcast.viewModel

import android.text.Editable
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bralenia.addagatekeeper.gkBroadcast.dataModels.GkBroadcast
import com.bralenia.addagatekeeper.twoLevelArchitecture.visitorOut.helpers.CustomCoroutine
import io.paperdb.Paper
import java.util.Locale

class BroadcastViewModel:ViewModel()
{
    val gkbroadcastList: MutableLiveData<List<GkBroadcast>> = MutableLiveData()
    /**
     * Stays null until the first getAllGkBroadcastList read has finished.
     */
    private var allGkBroadcasts: List<GkBroadcast>? = null

    fun getAllGkBroadcastList()
    {
        CustomCoroutine.async {
            // An empty list is the fallback when nothing is stored under the key.
            val list = Paper.book().read("gk_broadcast_data", ArrayList<GkBroadcast>())
            allGkBroadcasts = list
            // postValue can be called from any thread, so this works whichever thread
            // CustomCoroutine.async uses for the block.
            gkbroadcastList.postValue(list)
        }

    }

    fun searchBroadcasts(editable: Editable)
    {
        // Filters the whole list last loaded, so a shorter term widens the result again. If nothing
        // is loaded yet, null is posted.
        val list = allGkBroadcasts?.filter { it.companyName.lowercase(Locale.getDefault()).contains(editable.toString().lowercase(
            Locale.getDefault())) }?.toMutableList()

        gkbroadcastList.postValue(list)

    }
}
