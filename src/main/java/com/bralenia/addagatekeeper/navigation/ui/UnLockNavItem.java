/*
 * Holder for the unlock menu row; it adds no fields or binding.
 */
package com.bralenia.addagatekeeper.navigation.ui;

import android.view.View;

public class UnLockNavItem extends SideNavItem {

    public UnLockNavItem(View itemView) {
        super(itemView);
    }

}
