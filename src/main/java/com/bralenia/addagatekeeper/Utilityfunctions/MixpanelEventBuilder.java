package com.bralenia.addagatekeeper.Utilityfunctions;

import com.bralenia.addagatekeeper.GatekeeperApplication;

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
     * The argument is the event name. With no properties a plain track is sent. The Mixpanel
     * instance is made on first use.
     */
    public void track(String eventName) {
        if (trackingObject.isEmpty())
            GatekeeperApplication.getInstance().getMixpanelInstance().track(eventName);
        else
            GatekeeperApplication.getInstance().getMixpanelInstance().trackMap(eventName, trackingObject);
    }
}
