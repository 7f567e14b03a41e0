package com.cyroza.manager;

import com.cyroza.engine.manager.Manager;

public interface TrackManager extends Manager {
    void trackEvent(TrackEvent event);

    /**
     * Immutable: the name is fixed at construction and is all that is sent.
     */
    class TrackEvent {
        public final String eventName;

        public TrackEvent(String eventName) {
            this.eventName = eventName;
        }
    }
}
