/*
 * Common RecyclerView holder type shared by the header and menu rows.
 */
package com.bralenia.addagatekeeper.navigation.ui

import android.view.View

import androidx.recyclerview.widget.RecyclerView

open class SideNavItem(itemView: View) : RecyclerView.ViewHolder(itemView)
