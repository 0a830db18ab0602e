/*
 * Shows each GkBroadcast as a list row with its company name, category and an action button, and
 * passes button taps to the GKBroadcastCallback given to the constructor. As a ListAdapter it
 * keeps the current list itself and compares each newly submitted list against it through
 * GkBoadcastDiffUtilCallback.
 */
package com.bralenia.addagatekeeper.gkBroadcast.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.bralenia.addagatekeeper.R
import com.bralenia.addagatekeeper.gkBroadcast.dataModels.GkBroadcast

class BroadcastAdapter(private val gkBroadcastCallback: GKBroadcastCallback) :
    ListAdapter<GkBroadcast, BroadcastAdapter.ViewHolder>(GkBoadcastDiffUtilCallback()) {


    /**
     * Finds the row's three views once, when the holder is created, so that rebinding does not
     * search the layout again.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tvCompanyName: TextView = itemView.findViewById(R.id.broadcast_company_name)
        val tvCategory:TextView = itemView.findViewById(R.id.broadcast_category)
        val inButton:Button  = itemView.findViewById(R.id.button_action)

    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BroadcastAdapter.ViewHolder {
        val view= LayoutInflater.from(parent.context).inflate(R.layout.broadcast_list_item,parent,false)
        return BroadcastAdapter.ViewHolder(view)
    }

    override fun onBindViewHolder(holder: BroadcastAdapter.ViewHolder, position: Int) {
        if (position == RecyclerView.NO_POSITION) {
            return
        }
        val broadcast = getItem(position)
        setDataInUI(holder, broadcast)
        // The listener captures the item bound here, so a tap reports that broadcast; when the
        // holder is reused, rebinding replaces the listener.
        holder.inButton.setOnClickListener {
            gkBroadcastCallback.onGkBroadcastSelected(broadcast)
        }
    }

    /**
     * A null broadcast sets both text fields to null.
     */
    private fun setDataInUI(holder: BroadcastAdapter.ViewHolder, broadcast: GkBroadcast?) {
        holder.tvCompanyName.text = broadcast?.companyName
        holder.tvCategory.text = broadcast?.category
    }

}
