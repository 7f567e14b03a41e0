package com.cyroza.engine.thirdplatform;

import com.cyroza.engine.PTRunConfig;
import com.cyroza.engine.manager.Manager;

/**
 * The tracker's third-platform part; this app reports to no third platform.
 */
public class ThirdPlatformManager implements Manager {
    /**
     * Both hooks do nothing, so starting and releasing this part costs nothing.
     */
    @Override
    public void init(PTRunConfig config) {
    }

    @Override
    public void release() {
    }
}
