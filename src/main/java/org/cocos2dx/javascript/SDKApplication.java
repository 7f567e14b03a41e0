package org.cocos2dx.javascript;

import com.peltetra.framework.AdjustApplicationHandler;
import com.peltetra.framework.BuglyApplicationHandler;

import org.cocos2dx.javascript.org.Engine.Util.BaseApplication;

public class SDKApplication extends BaseApplication{
    @Override
    public void onCreate() {
        super.onCreate();
        // Adjust is set up before Bugly because the handlers run in call order, and both run once
        // per process at application start.
        AdjustApplicationHandler.handler(this);
        BuglyApplicationHandler.handler(this);
    }
}
