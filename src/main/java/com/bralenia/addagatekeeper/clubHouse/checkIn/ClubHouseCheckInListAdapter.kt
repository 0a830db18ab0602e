/*
 * Binds resident rows from a cursor into check-in list items and opens the check-in dialog when a
 * row's iv_call view is tapped. The current search text is kept here and passed to every bind so
 * that matches can be highlighted.
 */
package com.bralenia.addagatekeeper.clubHouse.checkIn

import android.content.Context
import android.database.Cursor
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import com.bralenia.addagatekeeper.R
import com.bralenia.addagatekeeper.clubHouse.checkIn.pojo.getClubHouseData
import com.bralenia.addagatekeeper.helpers.CursorRecyclerViewAdapter

class ClubHouseCheckInListAdapter(context: Context, cursor: Cursor?)
    : CursorRecyclerViewAdapter<ClubHouseCheckInViewItem>(context, cursor) {

    private var searchText: String = ""

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ClubHouseCheckInViewItem(
            LayoutInflater.from(parent.context)
                    .inflate(R.layout.club_house_in_list_item, parent, false)
    )

    fun setSearchText(searchText: String) {
        this.searchText = searchText
    }

    override fun onBindViewHolder(viewHolder: ClubHouseCheckInViewItem, cursor: Cursor) {
        val userData = cursor.getClubHouseData()
        viewHolder.bindView(userData, searchText)
        // The listener reads the cursor again at click time instead of reusing userData, because
        // the shared cursor is repositioned for every bind; moving it to the holder's current
        // position gives the dialog that row's data.
        viewHolder.itemView.findViewById<TextView>(R.id.iv_call).setOnClickListener {
            val position = viewHolder.absoluteAdapterPosition
            // -1 is RecyclerView.NO_POSITION, for example for a holder whose item was removed, so
            // such clicks are ignored.
            if (position > -1) {
                if (cursor.moveToPosition(position)) {
                    val user = cursor.getClubHouseData()
                    viewHolder.onCheckInClicked(user)
                }
            }
        }
    }
}
