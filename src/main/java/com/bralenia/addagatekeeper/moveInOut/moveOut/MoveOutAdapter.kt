/*
 * Binds each cursor row to a MoveOutItemHolder that shows the flat, and opens the move-out dialog
 * for that row when its button is tapped.
 */
package com.bralenia.addagatekeeper.moveInOut.moveOut

import android.database.Cursor
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.bralenia.addagatekeeper.R
import com.bralenia.addagatekeeper.helpers.CursorRecyclerViewAdapter
import com.bralenia.addagatekeeper.moveInOut.moveOut.pojo.getMoveOutData

class MoveOutAdapter(
    private val fragment: Fragment,
    cursor: Cursor?
) : CursorRecyclerViewAdapter<MoveOutItemHolder>(fragment.context, cursor) {
    override fun onBindViewHolder(viewHolder: MoveOutItemHolder, cursor: Cursor?) {
        viewHolder.bindView(cursor?.getMoveOutData())
        // The listener re-reads the row at click time. The shared cursor may sit on another row by
        // then, so it is moved to the holder's current position first. A holder at NO_POSITION is
        // ignored.
        viewHolder.moveOutButton?.setOnClickListener {
            val position: Int? = viewHolder.absoluteAdapterPosition
            position?.let {
                if (it != RecyclerView.NO_POSITION) {
                    cursor?.moveToPosition(it)
                    viewHolder.onMoveOutClicked(fragment, cursor?.getMoveOutData())
                }
            }
        }
    }

    /**
     * Inflates item_move_out without attaching it to the parent, since RecyclerView attaches item
     * views itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MoveOutItemHolder =
        MoveOutItemHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_move_out, parent, false)
        )
}
