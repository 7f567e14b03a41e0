/*
 * Installs the HookUtils startActivity hook as soon as the application is created.
 */
package org.cocos2dx.javascript.org.Engine.Util;

import android.app.Application;

import org.cocos2dx.javascript.org.Engine.Hook.HookUtils;

public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        new HookUtils().hookStartActivity(this);
    }
}
