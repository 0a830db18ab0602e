/*
 * Snapshot of the signed-in user's saved preferences, read once in the constructor, so it does not
 * follow later preference changes.
 */
package com.bralenia.addagatekeeper.Pojo;

import android.text.TextUtils;

import com.bralenia.addagatekeeper.helpers.PreferenceHelper;

public class UserLoginData {
    public long addaId;

    public String addaName;

    public String auth;

    public String email;

    public long gateId;
    public String gateName;

    public long ownerId;

    public UserLoginData(PreferenceHelper preferenceHelper) {
        auth = preferenceHelper.getString("auth_cookie", "");
        String owner = preferenceHelper.getString("owner_id", "-1");
        // Empty stored ids fall back to their defaults before parsing, since parseLong throws on
        // an empty string; a non-numeric value would still throw NumberFormatException.
        ownerId = Long.parseLong(TextUtils.isEmpty(owner) ? "-1" : owner);
        email = preferenceHelper.getString("email", "");
        addaName = preferenceHelper.getString("addaname", "");
        addaId = preferenceHelper.getInt("apt_id", -1);
        String gate = preferenceHelper.getString("gateid", "0");
        gateId = Long.parseLong(TextUtils.isEmpty(gate) ? "0" : gate);
        gateName = preferenceHelper.getString("gatename");
    }

}
