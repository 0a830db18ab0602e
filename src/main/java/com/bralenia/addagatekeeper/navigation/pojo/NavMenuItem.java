/*
 * Immutable side-menu entry that pairs a title and an icon resource id with a NavItem tag. The
 * adapter switches on the tag to choose a layout, and click listeners receive the whole entry.
 */
package com.bralenia.addagatekeeper.navigation.pojo;

public class NavMenuItem {
    private final String title;
    private final int iconRes;
    private final NavItem navItem;

    public enum NavItem {
        HEADER, FULL_SYNC, PANIC_ALERT, INCIDENT_LOG, SETTING, PHONE_SETTING, SEND_LOGS, LOGOUT, LOCK_APP, UNLOCK_APP
    }

    public NavMenuItem(String title, int iconRes, NavItem navItem) {
        this.title = title;
        this.iconRes = iconRes;
        this.navItem = navItem;
    }

    public String getTitle() {
        return title;
    }

    public int getIconRes() {
        return iconRes;
    }

    public NavItem getNavItem() {
        return navItem;
    }
}
