/*
 * Binds resident rows from a cursor into check-out list items and passes the tapped row's data to
 * its view holder. The search text is kept here and handed to every bind so that matches are
 * highlighted.
 */
package com.bralenia.addagatekeeper.clubHouse.checkOut

import android.content.Context
import android.database.Cursor
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import com.bralenia.addagatekeeper.R
import com.bralenia.addagatekeeper.clubHouse.checkIn.pojo.getClubHouseData
import com.bralenia.addagatekeeper.helpers.CursorRecyclerViewAdapter

class ClubHouseCheckOutListAdapter(context: Context, cursor: Cursor?) : CursorRecyclerViewAdapter<ClubHouseCheckOutViewItem>(context, cursor) {

    private var searchText = ""
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ClubHouseCheckOutViewItem {
        val viewItem: ClubHouseCheckOutViewItem = ClubHouseCheckOutViewItem(LayoutInflater.from(parent.context)
                .inflate(2131492987, parent, false))
        // The listener is attached once per holder, so the row is looked up when the click
        // happens. An unbound holder reports -1, and the cursor is moved to the row before its
        // data is read.
        viewItem.itemView.findViewById<TextView>(R.id.tv_check_out).setOnClickListener {
            val position = viewItem.absoluteAdapterPosition
            if (position > -1 && cursor.moveToPosition(position)) {
                viewItem.onCheckOutClicked(cursor.getClubHouseData())
            }
        }

        return viewItem
    }

    fun setSearchText(searchText: String) {
        this.searchText = searchText
    }

    override fun onBindViewHolder(viewHolder: ClubHouseCheckOutViewItem, cursor: Cursor) {
        val clubHouseData = cursor.getClubHouseData()
        viewHolder.bindView(clubHouseData, searchText)
    }
}
