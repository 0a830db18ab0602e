package com.bralenia.addagatekeeper.parcel.ui.keep

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView

import com.bralenia.addagatekeeper.R
import com.bralenia.addagatekeeper.directory.resident.pojo.Resident

/**
 * Spinner adapter over the residents of the chosen flat; each row shows the resident's name. The
 * list is read live, so changes show after notifyDataSetChanged.
 */
class ResidentListAdapter(private val residents: MutableList<Resident>) : BaseAdapter() {

    override fun getCount(): Int = residents.size

    override fun getItem(position: Int): Resident = residents[position]

    override fun getItemId(position: Int): Long = residents[position]._id

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView as? TextView
            ?: LayoutInflater.from(parent.context).inflate(R.layout.item_spinner, parent, false) as TextView
        view.text = residents[position].name
        return view
    }
}
