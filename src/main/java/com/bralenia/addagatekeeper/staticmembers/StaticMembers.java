/*
 * Holds app-wide values: a fixed list of parcel reasons and a mutable synchronization flag.
 */
package com.bralenia.addagatekeeper.staticmembers;

import java.util.Arrays;
import java.util.List;

public class StaticMembers {
    public static final List<String> PARCEL_REASONS = Arrays.asList("Delivery", "Courier");
    public static boolean CALL_SYNCHRONIZATION = false;
}
