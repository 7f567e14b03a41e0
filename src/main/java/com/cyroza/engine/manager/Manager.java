package com.cyroza.engine.manager;

import com.cyroza.engine.PTRunConfig;

/**
 * A part of the tracker that PTController starts and releases with itself.
 */
public interface Manager {
    /**
     * Receives the run config the tracker started with; release undoes init.
     */
    void init(PTRunConfig config);

    void release();
}
