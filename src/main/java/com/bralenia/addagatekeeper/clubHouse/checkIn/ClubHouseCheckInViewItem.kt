/*
 * Holds one list row. bindView fills in the name, flat and status text, highlighting the search
 * term, and loads the resident's image as a circle. onCheckInClicked opens the check-in dialog for
 * the row's data.
 */
package com.bralenia.addagatekeeper.clubHouse.checkIn

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bralenia.addagatekeeper.R
import com.bralenia.addagatekeeper.Utilityfunctions.Utilities
import com.bralenia.addagatekeeper.clubHouse.checkIn.dialog.ClubHouseCheckInDialog
import com.bralenia.addagatekeeper.clubHouse.checkIn.pojo.ClubHouseData

class ClubHouseCheckInViewItem constructor(view: View) : RecyclerView.ViewHolder(view) {
    fun bindView(data: ClubHouseData?, searchText: String) {
        itemView.findViewById<TextView>(R.id.tv_user_name)?.text = Utilities.getSearchHighlightedString(data?.name, searchText)
        // The resident status is appended after the flat. With null data this text still renders, but
        // without real values.
        val userFlat = TextUtils.concat(Utilities.getSearchHighlightedString(data?.flat, searchText), ", " + data?.residentStatus)
        itemView.findViewById<TextView>(R.id.tv_user_flat)?.text = userFlat

        // The placeholder drawable shows while the image loads and also when the load fails.
        // Images are cached on disk in both their original and transformed form.
        Glide.with(itemView.context)
                .load(data?.userImage)
                .circleCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(R.drawable.profile_image_placeholder)
                .error(R.drawable.profile_image_placeholder)
                .into(itemView.findViewById<ImageView>(R.id.iv_user_image))
    }

    fun onCheckInClicked(data: ClubHouseData?) {
        // The dialog is built with this row's context and given the data as passed, which may be
        // null.
        ClubHouseCheckInDialog(itemView.context, 2131886426).setData(data).show()
    }
}
