/*
 * Adapts a Facebook login backend to InterfaceUser by delegating nearly every query to static
 * methods of FacebookWrapper. Construction stores the activity and the instance in static fields,
 * then initializes the SDK with the developer info from Wrapper. Login and SDK callbacks funnel
 * into actionResult, which posts the code and message to UserWrapper on the main thread, tagged
 * with whichever instance was constructed last. Extra public methods such as getDeepLinkData
 * answer through RSDKUser's custom-function callback instead of actionResult.
 */
package com.peltetra.framework;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.facebook.login.LoginManager;
import com.peltetra.framework.controller.info.GameUserInfo;
import com.peltetra.framework.java.RSDKUser;

import java.lang.reflect.Method;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserFacebook implements InterfaceUser {
    /**
     * Static so that the static actionResult can name the adapter; each new instance overwrites
     * it.
     */
    private static InterfaceUser mUserInterface;
    private static Activity mActivity;
    private static boolean mDebug = false;

    public UserFacebook(Context context) {
        // The context must be an Activity, or this cast throws ClassCastException.
        mActivity = (Activity)context;
        mUserInterface = this;
        // Initialization runs synchronously inside the constructor, so mActivity and
        // mUserInterface must already be assigned above it.
        configDeveloperInfo(Wrapper.getDeveloperInfo());
    }

    /**
     * Hands the report to postOnMainThread instead of calling UserWrapper directly, and
     * mUserInterface is read when the runnable runs, not when it is posted.
     */
    public static void actionResult(final int code,final String msg){
        System.out.println("actionResult"+" code="+code+ " msg="+msg);
        PluginWrapper.postOnMainThread(new Runnable() {
            @Override
            public void run() {
                UserWrapper.onActionResult(mUserInterface, code, msg);
            }
        });
    }
    private void configDeveloperInfo(Hashtable<String, String> cpInfo){
        System.out.println("initDeveloperInfo"+" invoked "+cpInfo.toString());
        // Both outcomes pass the wrapper's own code through unchanged.
        ILoginCallback loginCallback = new ILoginCallback() {
            @Override
            public void onFailed(int code, String message) {
                actionResult(code,message);
            }

            @Override
            public void onSuccessed(int code, String message) {
                actionResult(code,message);
            }

        };
        // A false return reports code 1 with a fixed message; a true return leaves any result to
        // the callback.
        if(!FacebookWrapper.initSDK(mActivity,cpInfo,loginCallback)){
            actionResult(1,"facebook.initSDK false");
        }
    }
    @Override
    public String getPluginId() {
        return FacebookWrapper.getPluginId();
    }

    @Override
    public String getPluginVersion() {
        return FacebookWrapper.getPluginVersion();
    }

    @Override
    public String getSDKVersion() {
        return FacebookWrapper.getSDKVersion();
    }

    @Override
    public String getUserID() {
        return FacebookWrapper.getUserID();
    }

    @Override
    public boolean isLogined() {
        return FacebookWrapper.isLogined();
    }

    @Override
    public boolean isSupportFunction(String functionName) {
        // getMethods also lists inherited public methods such as toString, and matching is by name
        // only, so overloads and parameters are not distinguished.
        Method[] methods = UserFacebook.class.getMethods();
        for (int i = 0; i < methods.length; i++) {
            if (methods[i].getName().equals(functionName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void login() {

        // The init check and the login both start inside the runnable given to runOnMainThread.
        PluginWrapper.runOnMainThread(new Runnable() {

            @Override
            public void run() {
                Log.d("UserFacebook", "登录");
                // Without a finished init, login reports code 5 and returns before touching the
                // SDK.
                if (!FacebookWrapper.isInited()) {
                    actionResult(5, "initSDK fail!");
                    return;
                }
                ILoginCallback loginCallback = new ILoginCallback() {
                    @Override
                    public void onFailed(int code, String message) {
                        actionResult(code,message);
                    }

                    @Override
                    public void onSuccessed(int code, String message) {
                        // Success always reports code 2 and drops the wrapper's code, while
                        // failure forwards the wrapper's code.
                        actionResult(2,message);
                    }
                };
                FacebookWrapper.userLogin(mActivity,loginCallback);
            }
        });
    }

    @Override
    public String getUserIDWithPrefix() {
        return FacebookWrapper.getUserIDWithPrefix();
    }

    @Override
    public String getUserIDPrefix() {
        return FacebookWrapper.getUserIDPrefix();
    }

    @Override
    public String getLoginUserType() {
        return FacebookWrapper.getLoginUserType();
    }



    public void accountSwitch() {
        // Logs out through Facebook's LoginManager directly rather than FacebookWrapper, then
        // reports code 15 at once without waiting for any confirmation.
        LoginManager.getInstance().logOut();
        actionResult(15,"accountSwitch success");
    }

    public void logout() {

    }

    @Override
    public void setGameUserInfo(GameUserInfo user) {
        System.out.println("setGameUserInfo-->"+user);
    }

    public String getFacebookUserID(){
        // Reads the wrapper's static r_pid field directly rather than calling a getter.
        return FacebookWrapper.r_pid;
    }

    public void bindAccount(String type) {
        FacebookWrapper.bindAccount(type);
    }

    public void getFbUserEmail() {
        FacebookWrapper.getUserEmail();
    }

    public void getDeepLinkData(){
        // Reads a private preferences file named after the package; a missing DeepLinkData key
        // yields an empty string, so the callback still fires with code 0 and empty params.
        SharedPreferences prefs = mActivity.getSharedPreferences(mActivity.getPackageName(),Context.MODE_PRIVATE );
        String deepLinkData = prefs.getString("DeepLinkData", "");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code",0);
            jsonObject.put("params",deepLinkData);
            // The callback name is the plugin id with "getDeepLinkData" appended, so an id of "fb"
            // gives "fbgetDeepLinkData".
            RSDKUser.onCustomFunctionCallBack(getPluginId()+"getDeepLinkData", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
    @Override
    public void setDebugMode(boolean isDebug) {
        // Kept in the static field and also forwarded to FacebookWrapper.
        mDebug = isDebug;
        FacebookWrapper.setDebugMode(mDebug);
    }
}
