/*
 * Holds one move-out list row. It looks up the move-out button once and fills the flat name on
 * each bind. On click, it shows a MoveOutDialog for that row's data in the fragment's child
 * fragment manager.
 */
package com.bralenia.addagatekeeper.moveInOut.moveOut

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.bralenia.addagatekeeper.R
import com.bralenia.addagatekeeper.moveInOut.moveOut.dialog.MoveOutDialog
import com.bralenia.addagatekeeper.moveInOut.moveOut.pojo.MoveOutData

class MoveOutItemHolder(view: View) : RecyclerView.ViewHolder(view) {
    val moveOutButton: Button? = view.findViewById(R.id.btn_move_out)
    fun bindView(data: MoveOutData?) {
        // The text view is looked up again on every bind. Null data sets the text to null, which
        // leaves the field empty.
        itemView.findViewById<TextView>(R.id.tv_resident_flat)?.text = data?.flat
    }

    fun onMoveOutClicked(fragment: Fragment, data: MoveOutData?) {
        MoveOutDialog.newInstance(data)
            .show(fragment.childFragmentManager, "")
    }
}
