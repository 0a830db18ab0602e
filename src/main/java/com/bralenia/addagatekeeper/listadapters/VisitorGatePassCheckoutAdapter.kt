/*
 * RecyclerView adapter that shows a list of image strings, one row each. Glide loads each image
 * into the row's ImageView with rounded corners. The list is fixed at construction. getItemCount
 * reports its size, and onBindViewHolder passes the string at each position to the holder.
 */
package com.bralenia.addagatekeeper.listadapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.mixpanel.android.util.ViewUtils
import com.bralenia.addagatekeeper.R

class VisitorGatePassCheckoutAdapter(private val gatePassImages: List<String>,
                                     private val layoutInflater: LayoutInflater)
    : RecyclerView.Adapter<VisitorGatePassCheckoutAdapter.VisitorGatePassViewHolder>() {
    override fun getItemCount(): Int {
        return gatePassImages.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VisitorGatePassViewHolder {
        // Passing false for attachToRoot leaves attaching the row view to RecyclerView, while
        // parent still supplies the layout params.
        val view: View =  layoutInflater.inflate(R.layout.item_visitor_gate_pass_image, parent, false)
        return VisitorGatePassViewHolder(view)
    }

    override fun onBindViewHolder(holder: VisitorGatePassViewHolder, position: Int) {
        val gatePassImage = gatePassImages[position]
        holder.bind(gatePassImage)
    }

    class VisitorGatePassViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        private val imageView: ImageView = itemView.findViewById(R.id.vehicle_number_image)
        /**
         * Computed once per holder: 10 dp converted to pixels for the device density and truncated
         * to Int. Recycled holders reuse the value.
         */
        private val corner = ViewUtils.dpToPx(10f, itemView.context).toInt()
        fun bind(gatePassImage: String) {
            // Glide is bound to itemView's lifecycle, and loading into the same ImageView replaces
            // any earlier request when the holder is recycled.
            Glide.with(itemView).load(gatePassImage).transform(RoundedCorners(corner)).into(imageView)
        }
    }
}
