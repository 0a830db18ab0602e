/*
 * Binds parcel rows from a cursor to collect-item holders and reports taps back through a
 * listener. Click listeners are attached once per holder when it is created. On each tap they move
 * the shared cursor to the holder's current adapter position and rebuild the Parcel, so they never
 * rely on data captured at bind time.
 */
package com.bralenia.addagatekeeper.parcel.ui.collect

import android.database.Cursor
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.bralenia.addagatekeeper.R
import com.bralenia.addagatekeeper.Utilityfunctions.Utilities
import com.bralenia.addagatekeeper.helpers.CursorRecyclerViewAdapter
import com.bralenia.addagatekeeper.parcel.pojo.Parcel

class CollectParcelListAdapter (private val fragment: Fragment, cursor: Cursor?)
    : CursorRecyclerViewAdapter<ItemCollectParcelView>(fragment.requireContext(), cursor) {

    /**
     * Set by the fragment after construction; while it is null, taps on the collect button do
     * nothing.
     */
    var onParcelCheckedOut: OnParcelCheckedOut? = null

    override fun onBindViewHolder(viewHolder: ItemCollectParcelView, cursor: Cursor?) {
        if (cursor != null) {
            // A null cursor leaves the holder showing whatever it was last bound to.
            viewHolder.bindView(Parcel(cursor))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemCollectParcelView {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_parcel_collect, parent, false)
        val viewHolder = ItemCollectParcelView(view, fragment)
        viewHolder.actionView.setOnClickListener {
            // The position is read at click time; NO_POSITION during a layout change, or a closed
            // or shorter cursor, makes the tap a no-op.
            val position = viewHolder.absoluteAdapterPosition
            val cursor = this.cursor
            if (cursor != null && position != RecyclerView.NO_POSITION) {
                if (!cursor.isClosed && cursor.moveToPosition(position)) {
                    val parcel = Parcel(cursor)
                    onParcelCheckedOut?.parcelCheckedOut(parcel)
                }
            }
        }
        viewHolder.imageView.setOnClickListener {
            val position = viewHolder.absoluteAdapterPosition
            val cursor = this.cursor
            if (cursor != null && position != RecyclerView.NO_POSITION) {
                // moveToPosition repositions the cursor that the adapter shares, so Parcel(cursor)
                // reads the tapped row.
                if (!cursor.isClosed && cursor.moveToPosition(position)) {
                    val parcel = Parcel(cursor)
                    parcel.let {
                        Utilities.showImage(viewHolder.itemView.context, parcel.flatName, viewHolder.itemView, parcel.checkInImage)
                    }
                }
            }
        }
        return viewHolder
    }

    interface OnParcelCheckedOut {
        fun parcelCheckedOut(parcel: Parcel)
    }
}
