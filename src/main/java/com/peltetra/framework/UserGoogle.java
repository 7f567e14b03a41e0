/*
 * Adapts a Google login backend, reached through the GoogleWrapper singleton, to InterfaceUser.
 * The constructor hands SDK initialization to runOnMainThread with the developer info from
 * Wrapper, so the SDK may not be ready when the constructor returns. Queries delegate straight to
 * the singleton, while login and init outcomes return through actionResult to
 * UserWrapper.onActionResult with this instance as the adapter. Most calls are logged at debug
 * level under the class tag.
 */
package com.peltetra.framework;

import android.content.Context;
import android.util.Log;

import com.peltetra.framework.controller.info.GameUserInfo;

import java.lang.reflect.Method;
import java.util.Hashtable;

public class UserGoogle implements InterfaceUser{
    private  static final String LOG_TAG = "UserGoogle";
    private Context mContext = null;
    /**
     * Always this instance; it is passed to GoogleWrapper at init and to UserWrapper with every
     * result.
     */
    private InterfaceUser mAdapter =null;

    public UserGoogle(Context context) {
        mContext = context;
        mAdapter = this;
        configDeveloperInfo(Wrapper.getDeveloperInfo());
    }
    @Override
    public String getPluginId() {
        LogD("getPluginId() invoked!");
        return GoogleWrapper.getInstance().getPluginId();
    }

    @Override
    public String getPluginVersion() {
        LogD("getPluginVersion() invoked!");
        return GoogleWrapper.getInstance().getPluginVersion();
    }

    @Override
    public String getSDKVersion() {
        LogD("getSDKVersion() invoked!");
        return GoogleWrapper.getInstance().getSDKVersion();
    }

    @Override
    public String getUserID() {
        LogD("getUserID() invoked!");
        return GoogleWrapper.getInstance().getUserID();
    }

    @Override
    public boolean isLogined() {
        LogD("isLogined() invoked!");
        return GoogleWrapper.getInstance().isLogined();
    }

    @Override
    public boolean isSupportFunction(String functionName) {
        LogD("isSupportFunction("+functionName+") invoked!");
        // getMethods includes inherited public methods such as equals, and overloads match by name
        // alone.
        Method[] methods = UserGoogle.class.getMethods();
        for (int i = 0; i < methods.length; i++) {
            if (methods[i].getName().equals(functionName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void login() {
        LogD("login() invoked!");
        // Both outcomes forward the wrapper's code; there is no init check here, so a login before
        // init is left to GoogleWrapper to handle.
        ILoginCallback loginCallback = new ILoginCallback() {
            @Override
            public void onFailed(int code, String message) {
                actionResult(code, message);
            }

            @Override
            public void onSuccessed(int code, String message) {
                actionResult(code, message);
            }
        };
        // Starts on the calling thread; no main-thread hop happens in this method.
        GoogleWrapper.getInstance().userLogin(loginCallback);
    }
    @Override
    public String getLoginUserType() {
        return GoogleWrapper.getInstance().getLoginUserType();
    }

    @Override
    public String getUserIDPrefix() {
        return GoogleWrapper.getInstance().getUserIDPrefix();
    }

    @Override
    public String getUserIDWithPrefix() {
        return GoogleWrapper.getInstance().getUserIDWithPrefix();
    }

    @Override
    public void setGameUserInfo(GameUserInfo user) {

    }

    @Override
    public void setDebugMode(boolean isDebug) {
        // Only logs; the flag is neither stored nor forwarded.
        LogD("setDebugMode("+isDebug+") invoked! it is not used.");
    }
    private void configDeveloperInfo(final Hashtable<String, String> curCPInfo) {
        LogD("configDeveloperInfo("+curCPInfo.toString()+")invoked!");
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Init outcomes are normalized: success reports 0 and failure reports 1, whatever
                // code the wrapper passed.
                ILoginCallback loginCallback = new ILoginCallback() {
                    @Override
                    public void onFailed(int code, String message) {
                        actionResult(1,message);
                    }

                    @Override
                    public void onSuccessed(int code, String message) {
                        actionResult(0,message);
                    }
                };
                // The wrapper receives the log tag and this adapter along with the developer info;
                // a false return reports code 1 with a fixed message.
                if(!GoogleWrapper.getInstance().initSDK(mContext, LOG_TAG, curCPInfo,mAdapter,loginCallback)){
                    actionResult(1,"initSDK false");
                }
            }
        });
    }

    // 将操作结果回调给 UserWrapper
    public void actionResult(int resultCode, String msg) {
        // Calls UserWrapper synchronously on whatever thread delivered the result, unlike
        // UserFacebook, which posts to the main thread.
        LogD("actionResult( " + resultCode + ", " + msg + ") invoked!");
        UserWrapper.onActionResult(mAdapter, resultCode, msg);
    }

    protected void LogE(String msg, Exception e) {
        // A null exception selects the two-argument Log.e overload, so only the message is logged.
        if (null == e) {
            Log.e(LOG_TAG, msg);
        } else {
            Log.e(LOG_TAG, msg, e);
        }
    }

    protected void LogD(String msg) {
        // Catching here keeps a logging failure from escaping into the method that logged; the
        // error goes to LogE instead.
        try {
            Log.d(LOG_TAG, msg);
        } catch (Exception e) {
            LogE("LogD error",e);
        }
    }
}
