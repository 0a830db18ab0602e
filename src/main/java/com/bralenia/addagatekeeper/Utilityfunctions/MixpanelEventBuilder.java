package com.bralenia.addagatekeeper.Utilityfunctions;

import com.bralenia.addagatekeeper.GatekeeperApplicationCompat;

import java.util.HashMap;
import java.util.Map;

/**
 * Collects properties and then sends them with one event. The map is never cleared, so reusing a
 * builder resends earlier properties.
 */
public class MixpanelEventBuilder {
    private Map<String, Object> trackingObject;

    public MixpanelEventBuilder() {
        trackingObject = new HashMap<>();
    }

    public MixpanelEventBuilder property(String propertyName, Object propertyValue) {
        trackingObject.put(propertyName, propertyValue);
        return this;
    }

    /**
     * The argument is the event name. With no properties a plain track is sent. This needs the
     * application's onCreate to have set the Mixpanel instance.
     */
    public void track(String propertyName) {
        if (trackingObject.isEmpty())
            GatekeeperApplicationCompat.getInstance().getMixpanelInstance().track(propertyName);
        else
            GatekeeperApplicationCompat.getInstance().getMixpanelInstance().trackMap(propertyName, trackingObject);
    }
}
