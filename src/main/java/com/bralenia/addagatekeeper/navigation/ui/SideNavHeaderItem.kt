/*
 * Fills the drawer header row with the adda name and gate name. Both are read from UserDataHelper
 * at bind time, so bindView must be called again to show later changes.
 */
package com.bralenia.addagatekeeper.navigation.ui

import android.view.View
import android.widget.TextView

import com.bralenia.addagatekeeper.R
import com.bralenia.addagatekeeper.helpers.PreferenceHelper
import com.bralenia.addagatekeeper.helpers.UserDataHelper

class SideNavHeaderItem(view: View) : SideNavItem(view) {

    private val aptNameView: TextView
    private val preferenceHelper: PreferenceHelper

    init {
        aptNameView = itemView.findViewById(R.id.adda_name_tv)
        preferenceHelper = PreferenceHelper.getInstance()
    }

    fun bindView() {
        // Needed only to resolve the fallback string resource when the adda name is empty.
        val context = itemView.context

        // Falls back to the default name when the adda name is empty
        itemView.findViewById<TextView>(R.id.adda_name_tv)?.let {
            it.text = UserDataHelper.getAddaName().let { if (it.isEmpty()) null else it }
                    ?: context.getString(2131820594)
        }

        // The gate name is shown as returned, with no fallback.
        itemView.findViewById<TextView>(R.id.gate_name)?.let { it.text = UserDataHelper.getGateName() }
    }


    companion object {
        private val LOG_TAG = SideNavHeaderItem::class.java.simpleName
    }
}
