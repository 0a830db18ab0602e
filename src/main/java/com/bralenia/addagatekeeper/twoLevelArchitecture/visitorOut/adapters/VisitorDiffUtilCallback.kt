/*
 * Tells DiffUtil that two Visitor rows are the same item when their _id values match, and
 * unchanged when the objects compare equal.
 */
package com.bralenia.addagatekeeper.twoLevelArchitecture.visitorOut.adapters

import androidx.recyclerview.widget.DiffUtil

import com.bralenia.addagatekeeper.visitor.pojo.Visitor

class VisitorDiffUtilCallback : DiffUtil.ItemCallback<Visitor>() {
    override fun areItemsTheSame(oldItem : Visitor, newItem : Visitor) =
        (oldItem._id == newItem._id)

    override fun areContentsTheSame(oldItem : Visitor, newItem : Visitor) =
        (oldItem == newItem)
}
