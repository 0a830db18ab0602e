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

    fun getAllGkBroadcastList()
    {
        CustomCoroutine.async {
            val list = Paper.book().read("gk_broadcast_data", ArrayList<GkBroadcast>())
            gkbroadcastList.postValue(list)
        }

    }

    fun searchBroadcasts(editable: Editable)
    {
        // Filters the list currently posted, which may already be a search result, so searches
        // narrow cumulatively until getAllGkBroadcastList reloads. If nothing is loaded yet, null
        // is posted.
        val list = gkbroadcastList.value?.filter { it.companyName.lowercase(Locale.getDefault()).contains(editable.toString().lowercase(
            Locale.getDefault())) }?.toMutableList()

        gkbroadcastList.postValue(list)

    }
}
