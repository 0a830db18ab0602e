/*
 * Registers and clears analytics super properties on the app's Mixpanel instance, and does nothing
 * when the application singleton is null. setSuperProperties adds the adda name and email from
 * preferences and identifies the people profile by the user's auth value. clearSuperProperties
 * deletes that profile and the properties.
 */
package com.bralenia.addagatekeeper.helpers;

import com.bralenia.addagatekeeper.GatekeeperApplicationCompat;

import java.util.HashMap;
import java.util.Map;

public class MixpanelHelper {
    public static void setSuperProperties() {
        GatekeeperApplicationCompat app = GatekeeperApplicationCompat.getInstance();
        if (app != null) {
            Map<String, Object> superProperties = new HashMap<>();
            // Missing preference keys are sent as empty strings rather than being left out.
            superProperties.put("Adda Name", app.getPreferenceHelper().getString("addaname", ""));
            superProperties.put("Email", app.getPreferenceHelper().getString("email", ""));
            // The "once" call keeps any value already registered under the same key rather than
            // overwriting it.
            app.getMixpanelInstance().registerSuperPropertiesOnceMap(superProperties);
            app.getMixpanelInstance().getPeople().identify(app.getUserData().auth);
        }
    }

    public static void clearSuperProperties() {
        GatekeeperApplicationCompat app = GatekeeperApplicationCompat.getInstance();
        if (app != null) {
            app.getMixpanelInstance().getPeople().deleteUser();
            app.getMixpanelInstance().clearSuperProperties();
        }
    }
}
