/*
 * Copies the name of seven TabUtils.TabModule constants into static strings when the class loads.
 * Code can then use the module names as plain strings; each value equals getName() of its enum
 * constant at that moment.
 */
package com.bralenia.addagatekeeper.staticmembers;

import com.bralenia.addagatekeeper.Utilityfunctions.TabUtils;

public class PrefConstants {
    public static final String ENABLE_VISITOR_MODULE = TabUtils.TabModule.VISITOR.getName();
    public static final String ENABLE_STAFF_MODULE = TabUtils.TabModule.STAFF.getName();
    public static final String ENABLE_BROADCAST_MODULE = TabUtils.TabModule.BROADCAST.getName();

    public static final String ENABLE_DIRECTORY_MODULE = TabUtils.TabModule.DIRECTORY.getName();
    public static final String ENABLE_PARCEL_MODULE = TabUtils.TabModule.PARCEL.getName();
    public static final String ENABLE_MOVE_TRACKER_MODULE = TabUtils.TabModule.MOVE_TRACKER.getName();
    public static final String ENABLE_CLUB_MODULE_MODULE = TabUtils.TabModule.CLUB_HOUSE.getName();

}
