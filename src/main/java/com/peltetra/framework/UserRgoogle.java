/*
 * Adapts a login backend reached through the RgoogleWrapper singleton, plus social-account binding
 * through RGoogleApi, to InterfaceUser. Construction builds one shared login callback that
 * forwards codes unchanged, then hands SDK initialization to runOnMainThread with a separate
 * callback that normalizes results to 0 or 1. Login, account switching, new-user creation and
 * Facebook login report through the shared callback to actionResult and on to UserWrapper.
 * Binding, unbinding, token checks and deep links instead answer through
 * RSDKUser.onCustomFunctionCallBack, under a name made of the plugin id plus the method name,
 * usually carrying a JSON string.
 */
package com.peltetra.framework;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.facebook.AccessToken;
import com.rjoy.android.core.ApiCenter;
import com.rjoy.android.core.ApiUser;
import com.rjoy.android.core.RGoogleApi;
import com.peltetra.framework.controller.info.GameUserInfo;
import com.peltetra.framework.java.RSDKUser;

import java.lang.reflect.Method;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserRgoogle implements InterfaceUser{
    private  static final String LOG_TAG = "UserRgoogle";
    private Context mContext = null;
    private InterfaceUser mAdapter =null;
    /**
     * Built once in the constructor and reused by login, switchSocialAccount, loginFB and
     * switchNewUser; it passes the wrapper's code through unchanged.
     */
    private ILoginCallback loginCallback ;
    public UserRgoogle(Context context) {
        mContext = context;
        mAdapter = this;
        loginCallback = new ILoginCallback() {
            @Override
            public void onFailed(int code, String message) {
                actionResult(code,message);
            }

            @Override
            public void onSuccessed(int code, String message) {
                actionResult(code,message);
            }
        };

        // Called last so that mAdapter and loginCallback are already set when init is queued.
        configDeveloperInfo(Wrapper.getDeveloperInfo());
    }
    @Override
    public String getPluginId() {
        LogD("getPluginId() invoked!");
        // This id also prefixes every custom-function callback name sent from this class.
        return RgoogleWrapper.getInstance().getPluginId();
    }

    @Override
    public String getPluginVersion() {
        LogD("getPluginVersion() invoked!");
        return RgoogleWrapper.getInstance().getPluginVersion();
    }

    @Override
    public String getSDKVersion() {
        LogD("getSDKVersion() invoked!");
        return RgoogleWrapper.getInstance().getSDKVersion();
    }

    @Override
    public String getUserID() {
        LogD("getUserID() invoked!");
        return RgoogleWrapper.getInstance().getUserID();
    }

    @Override
    public boolean isLogined() {
        LogD("isLogined() invoked!");
        return RgoogleWrapper.getInstance().isLogined();
    }

    @Override
    public boolean isSupportFunction(String functionName) {
        LogD("isSupportFunction("+functionName+") invoked!");
        // Inherited public methods such as hashCode count too, and overloads match by name alone.
        Method[] methods = UserRgoogle.class.getMethods();
        for (int i = 0; i < methods.length; i++) {
            if (methods[i].getName().equals(functionName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void login(){
        // 未初始化时直接回调失败
        if(!RgoogleWrapper.getInstance().isInited()){
            actionResult(5, "not inited");
            return;
        }
        LogD("login() invoked!");
        // Starts on the calling thread; the result arrives later through the shared loginCallback.
        RgoogleWrapper.getInstance().userLogin(loginCallback);
    }
    @Override
    public String getLoginUserType() {
        return RgoogleWrapper.getInstance().getLoginUserType();
    }

    @Override
    public String getUserIDPrefix() {
        return RgoogleWrapper.getInstance().getUserIDPrefix();
    }

    @Override
    public String getUserIDWithPrefix() {
        return RgoogleWrapper.getInstance().getUserIDWithPrefix();
    }


    @Override
    public void setGameUserInfo(GameUserInfo user) {

    }

    @Override
    public void setDebugMode(boolean isDebug) {

    }
    private void configDeveloperInfo(final Hashtable<String, String> curCPInfo) {
        LogD("configDeveloper("+curCPInfo.toString()+")invoked!");
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Init results are normalized to 0 for success and 1 for failure, unlike the
                // shared loginCallback, which forwards the wrapper's code.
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
                // Unlike GoogleWrapper, no log tag is passed; a false return reports code 1 with a
                // fixed message.
                if(!RgoogleWrapper.getInstance().initSDK(mContext, curCPInfo,mAdapter,loginCallback)){
                    actionResult(1,"initSDK false");
                }
            }
        });
    }

    // 将操作结果回调给 UserWrapper
    public void actionResult(int resultCode, String msg) {
        LogD("actionResult( " + resultCode + ", " + msg + ") invoked!");
        // Delivered synchronously, so UserWrapper runs on whatever thread the wrapper used to
        // invoke the callback.
        UserWrapper.onActionResult(mAdapter, resultCode, msg);
    }

    protected void LogE(String msg, Exception e) {
        // A null exception selects the overload without a throwable.
        if (null == e) {
            Log.e(LOG_TAG, msg);
        } else {
            Log.e(LOG_TAG, msg, e);
        }
    }
    
    protected void LogD(String msg) {
        try {
            // A logging failure is caught and rerouted to LogE so it never propagates to the
            // caller.
            Log.d(LOG_TAG, msg);
        } catch (Exception e) {
            LogE("LogD error",e);
        }
    }

    public void accountSwitch() {

    }

    public void logout() {
        accountSwitch();
    }

    public void bindAccount(String type) {

    }

    public void bindSocialAccount(final String type) {
        // Each listener outcome builds its JSON inside a runnable given to runOnMainThread, not on
        // the listener's own thread.
        RGoogleApi.getInstance().bindSocialAccount(type, new ApiCenter.BindListener() {
            @Override
            public void onSuccess(final ApiUser user) {
                PluginWrapper.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            // The id sent is the wrapper's prefix joined to the backend user id,
                            // so prefix "rg_" and id 42 give "rg_42"; the prefix is also sent on
                            // its own.
                            jsonObject.put("userId", RgoogleWrapper.getInstance().userIDPrefix + user.id);
                            jsonObject.put("prefix", RgoogleWrapper.getInstance().userIDPrefix);
                            // bind_list becomes a JSON array, and params stays a nested object
                            // rather than a string.
                            jsonObject.put("bind_list", new JSONArray(user.bindList));

                            JSONObject json = new JSONObject();
                            // The code is the string "0", whereas getDeepLinkData sends the
                            // integer 0.
                            json.put("code", "0");
                            json.put("params", jsonObject);
                            RSDKUser.onCustomFunctionCallBack(getPluginId() + "bindSocialAccount", json.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onCancel(final String code, final String jsonStr) {
                PluginWrapper.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("code", code);
                            jsonObject.put("params", jsonStr);
                            RSDKUser.onCustomFunctionCallBack(getPluginId() + "bindSocialAccount", jsonObject.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onFail(final String jsonStr) {
                PluginWrapper.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("code", "-1");
                            jsonObject.put("message", jsonStr);
                            RSDKUser.onCustomFunctionCallBack(getPluginId() + "bindSocialAccount", jsonObject.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    public void switchSocialAccount(String type){
        // The result returns through the shared loginCallback and so reaches UserWrapper, not
        // RSDKUser.
        RgoogleWrapper.getInstance().switchSocialAccount(type,loginCallback);
    }
    public void loginFB() {
        // Also reports through the shared loginCallback, with the wrapper's code unchanged.
        RgoogleWrapper.getInstance().loginFB(loginCallback);
    }

    public void unbindSocialAccount(final String type) {
        // Unlike bindSocialAccount, this listener has no cancel case; only success and failure are
        // handled.
        RGoogleApi.getInstance().unbindSocialAccount(type, new ApiCenter.UnbindListener() {
            @Override
            public void onSuccess(final ApiUser user) {
                PluginWrapper.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            // Uses the same prefix-plus-id form as bindSocialAccount.
                            jsonObject.put("userId", RgoogleWrapper.getInstance().userIDPrefix + user.id);
                            jsonObject.put("prefix", RgoogleWrapper.getInstance().userIDPrefix);
                            JSONObject bindData = new JSONObject();
                            bindData.put("bind_list", user.bindList);
                            // customData is serialized to text, and params below is too, so the
                            // payload nests JSON text inside JSON text.
                            jsonObject.put("customData", bindData.toString());

                            JSONObject json = new JSONObject();
                            // Success here sends code "1", where bindSocialAccount success sends
                            // "0".
                            json.put("code", "1");
                            json.put("params", jsonObject.toString());
                            RSDKUser.onCustomFunctionCallBack(getPluginId() + "unbindSocialAccount", json.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onFail(final String jsonStr) {
                PluginWrapper.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject jsonObject = new JSONObject();
                            // Failure sends "-1" with the raw string under params, unlike the bind
                            // failure, which uses message.
                            jsonObject.put("code", "-1");
                            jsonObject.put("params", jsonStr);
                            RSDKUser.onCustomFunctionCallBack(getPluginId() + "unbindSocialAccount", jsonObject.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        });
    }

    public void switchNewUser() {
        Log.d(LOG_TAG, "createNewUser invoke!");
        // Result comes back through the shared loginCallback like login.
        RgoogleWrapper.getInstance().switchNewUser(loginCallback);
    }

    public void isNullFBToken() {
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // A missing token and an expired one both answer "true"; the value is a bare
                // string, not JSON.
                AccessToken accessToken = AccessToken.getCurrentAccessToken();
                if (accessToken == null || accessToken.isExpired()) {
                    RSDKUser.onCustomFunctionCallBack(getPluginId()+"isNullFBToken", "true");
                } else {
                    RSDKUser.onCustomFunctionCallBack(getPluginId()+"isNullFBToken", "false");
                }
            }
        });
    }

    public void getDeepLinkData(){
        try{
            // Reads the launch intent's data URI; the cast needs mContext to be an Activity, and
            // any exception is only logged, so no callback is sent then.
            Uri appLinkData = ((Activity)mContext).getIntent().getData();
            // With no URI the callback still fires, with code 0 and empty params.
            if(appLinkData==null){
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("code",0);
                    jsonObject.put("params","");
                    RSDKUser.onCustomFunctionCallBack(getPluginId()+"getDeepLinkData", jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else{
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("code",0);
                    // params carries the full URI string.
                    jsonObject.put("params",appLinkData.toString());
                    ((Activity)mContext).getIntent().setData(null);
                    ((Activity)mContext).getIntent().setFlags(0);
                    // By now the intent's data and flags are cleared, so a repeat call on the same
                    // intent takes the empty branch instead of reporting the link twice.
                    RSDKUser.onCustomFunctionCallBack(getPluginId()+"getDeepLinkData", jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }catch (Exception e){
            Log.d(LOG_TAG,e.toString());
        }

    }
}
