/*
 * Holds one collect row's views and fills them from a Parcel; the image and the collect button are
 * public so the adapter can attach click listeners to them.
 */
package com.bralenia.addagatekeeper.parcel.ui.collect

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bralenia.addagatekeeper.R
import com.bralenia.addagatekeeper.parcel.pojo.Parcel

class ItemCollectParcelView(view: View, private val fragment: Fragment) : RecyclerView.ViewHolder(view) {

    private val nameView = view.findViewById<TextView>(R.id.name)
    private val flatView = view.findViewById<TextView>(R.id.flat)
    val imageView: ImageView = view.findViewById(R.id.image)
    val actionView: Button = view.findViewById(R.id.parcel_collect)

    fun bindView(parcel: Parcel) {
        nameView.text = parcel.flatName
        flatView.text = parcel.deliveredBy + ", " + parcel.parcelNotes

        // Glide.with(fragment) ties the load to the fragment's lifecycle. The account icon shows
        // while loading and if the load fails, and both the original and the circle-cropped images
        // are cached on disk.
        Glide.with(fragment).load(parcel.checkInImage).circleCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .error(R.drawable.ic_account_circle_black_24dp)
                .placeholder(R.drawable.ic_account_circle_black_24dp)
                .into(imageView)
    }
}
