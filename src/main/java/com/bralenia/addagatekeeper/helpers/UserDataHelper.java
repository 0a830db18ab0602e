/*
 * Reads and writes values about the signed-in user and the gate as named preference entries, with
 * a fixed fallback for each value when no usable one is stored.
 */
package com.bralenia.addagatekeeper.helpers;

public class UserDataHelper {
    public static String getAuthKey() {
        return PreferenceHelper.getInstance().getString("auth_cookie", "");
    }

    public static void saveAuthKey(String authKey) {
        PreferenceHelper.getInstance().saveString("auth_cookie", authKey);
    }

    public static long getOwnerId() {
        // The stored value may be either a Long or a String, so both are accepted; a String is
        // parsed and throws NumberFormatException if it is not a valid long, and any other value
        // gives -1.
        Object id = PreferenceHelper.getInstance().get("owner_id");
        if (id instanceof Long) {
            return (long) id;
        } else if (id instanceof String) {
            return Long.parseLong((String) id);
        } else {
            return -1L;
        }
    }

    public static void saveOwnerId(long id) {
        PreferenceHelper.getInstance().saveLong("owner_id", id);
    }

    public static String getEmail() {
        return PreferenceHelper.getInstance().getString("email", "");
    }

    public static void saveEmail(String email) {
        PreferenceHelper.getInstance().saveString("email", email);
    }

    public static String getAddaName() {
        return PreferenceHelper.getInstance().getString("addaname", "");
    }

    public static void saveAddaName(String addaName) {
        PreferenceHelper.getInstance().saveString("addaname", addaName);
    }

    public static int getAptId() {
        // -1 is the fallback when no apartment id is stored.
        return PreferenceHelper.getInstance().getInt("apt_id", -1);
    }

    public static void saveAptId(int addaId) {
        PreferenceHelper.getInstance().saveInt("apt_id", addaId);
    }

    public static long getGateId() {
        // Accepts a Long or a String in the same way as getOwnerId, but any other value falls back
        // to 0 instead of -1, so callers must test for 0 here.
        Object id = PreferenceHelper.getInstance().get("gateid");
        if (id instanceof Long) {
            return (long) id;
        } else if (id instanceof String) {
            return Long.parseLong((String) id);
        } else {
            return 0L;
        }
    }

    public static void saveGateId(long id) {
        PreferenceHelper.getInstance().saveLong("gateid", id);
    }

    public static String getGateName() {
        return PreferenceHelper.getInstance().getString("gatename", "");
    }

    public static void saveGateName(String name) {
        PreferenceHelper.getInstance().saveString("gatename", name);
    }
}
