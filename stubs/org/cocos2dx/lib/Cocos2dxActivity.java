// Stand-in for the Cocos2d-x engine's activity (the engine can't run here): it puts onCreateView()'s view on
// screen and runs GL-thread work at once on the calling thread.
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

public abstract class Cocos2dxActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(onCreateView());
    }

    public Cocos2dxGLSurfaceView onCreateView() {
        return new Cocos2dxGLSurfaceView(this);
    }

    /**
     * Cocos2d-x queues this onto its GL thread instead.
     */
    public void runOnGLThread(Runnable runnable) {
        runnable.run();
    }
}
