/*
 * Reads app settings from a PreferenceHelper once, at construction; a null helper leaves the list
 * null, the flag false and the code null.
 */
package com.bralenia.addagatekeeper.Pojo.data;

import com.bralenia.addagatekeeper.helpers.PreferenceHelper;

import java.util.Arrays;
import java.util.List;

public class AppData {
    public List<String> incidentCategories;

    public boolean isAppToAppEnabled;

    public String defaultStateCode;

    public AppData(PreferenceHelper preferenceHelper) {
        if (preferenceHelper==null) return;
        // An empty stored value still gives a one-element list holding "", because splitting ""
        // returns one empty part.
        incidentCategories= Arrays.asList(preferenceHelper.getString("incident_categories","").split(","));
        isAppToAppEnabled= preferenceHelper.getBoolean("app_to_app_verification_enabled",false);
        defaultStateCode =preferenceHelper.getString("rto_code","KA");
    }
}
