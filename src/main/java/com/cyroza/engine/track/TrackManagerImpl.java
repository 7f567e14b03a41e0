package com.cyroza.engine.track;

import com.cyroza.engine.PTRunConfig;
import com.cyroza.engine.controller.PTController;
import com.cyroza.manager.TrackManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Track events go out through the statistics path as action 5.
 */
public class TrackManagerImpl implements TrackManager {
    /**
     * Action 5 in the statistics list; only the event name travels with it.
     */
    public static final int ACTION_TRACK = 5;

    @Override
    public void init(PTRunConfig config) {
    }

    @Override
    public void release() {
    }

    @Override
    public void trackEvent(TrackEvent event) {
        Map<String, String> extra = new HashMap<String, String>();
        // A null eventName is sent as the text "null" by the form encoder.
        extra.put("event_name", event.eventName);
        PTController.getInstance().getStatisticManager().sendActionInfo(ACTION_TRACK, extra);
    }
}
