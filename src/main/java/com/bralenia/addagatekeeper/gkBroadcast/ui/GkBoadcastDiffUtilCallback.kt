package com.bralenia.addagatekeeper.gkBroadcast.ui

import androidx.recyclerview.widget.DiffUtil

import com.bralenia.addagatekeeper.gkBroadcast.dataModels.GkBroadcast

/**
 * Rows are the same broadcast when their ids match; their contents match when the data classes
 * are equal.
 */
class GkBoadcastDiffUtilCallback : DiffUtil.ItemCallback<GkBroadcast>() {
    override fun areItemsTheSame(oldItem: GkBroadcast, newItem: GkBroadcast): Boolean =
        oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: GkBroadcast, newItem: GkBroadcast): Boolean =
        oldItem == newItem
}
