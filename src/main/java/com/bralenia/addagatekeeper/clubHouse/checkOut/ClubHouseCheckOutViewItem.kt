/*
 * Fills one check-out list row from ClubHouseData and opens the check-out dialog for that
 * resident. bindView highlights the search text in the name, flat and facilities fields.
 * onCheckOutClicked is called from the adapter's click listener with the row's data.
 */
package com.bralenia.addagatekeeper.clubHouse.checkOut

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bralenia.addagatekeeper.R
import com.bralenia.addagatekeeper.Utilityfunctions.Utilities
import com.bralenia.addagatekeeper.clubHouse.checkIn.pojo.ClubHouseData
import com.bralenia.addagatekeeper.clubHouse.checkOut.dialog.ClubHouseCheckOutDialog

class ClubHouseCheckOutViewItem(view: View) : RecyclerView.ViewHolder(view) {

    fun bindView(clubHouseData: ClubHouseData?, searchText: String) {
        itemView.findViewById<TextView>(R.id.tv_user_name)?.text = Utilities.getSearchHighlightedString(clubHouseData?.name, searchText)
        // The flat line reads as the highlighted flat, a comma, then the resident status; a
        // missing flat becomes an empty string.
        TextUtils.concat(Utilities.getSearchHighlightedString(clubHouseData?.flat, searchText) ?: "", ", ", clubHouseData?.residentStatus.toString()).also { itemView.findViewById<TextView?>(R.id.tv_user_flat)?.text = it }
        itemView.findViewById<TextView>(R.id.tv_facilities)?.text = Utilities.getSearchHighlightedString(clubHouseData?.facilities, searchText)
        // The same drawable is used as the placeholder and the error image, so a null or failing
        // image URL still shows it.
        Glide.with(itemView.context)
                .load(clubHouseData?.userImage)
                .circleCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .placeholder(2131230937)
                .error(2131230937)
                .into(itemView.findViewById<ImageView>(R.id.iv_user_image))
    }

    fun onCheckOutClicked(clubHouseData: ClubHouseData) {
        ClubHouseCheckOutDialog(itemView.context, 2131886445).setData(clubHouseData).show()
    }
}
