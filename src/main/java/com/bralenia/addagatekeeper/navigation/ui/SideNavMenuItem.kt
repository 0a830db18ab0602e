/*
 * Binds one drawer menu row from a NavMenuItem: the title text, the left icon loaded from its
 * resource, and the right icon always hidden.
 */
package com.bralenia.addagatekeeper.navigation.ui

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat

import com.bralenia.addagatekeeper.R
import com.bralenia.addagatekeeper.navigation.pojo.NavMenuItem

class SideNavMenuItem(itemView: View) : SideNavItem(itemView) {

    fun bindView(menuItem: NavMenuItem) {
        itemView.findViewById<TextView>(R.id.title)?.let { it.text = menuItem.title }
        itemView.findViewById<ImageView>(R.id.right_icon)?.let { it.visibility = View.GONE }
        itemView.findViewById<ImageView>(R.id.left_icon)?.let {
            // VectorDrawableCompat.create returns null when the resource cannot be loaded, which
            // leaves the icon empty.
            it.setImageDrawable(VectorDrawableCompat.create(itemView.resources, menuItem.iconRes, null))
        }
    }
}
