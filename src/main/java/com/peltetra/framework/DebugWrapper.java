package com.peltetra.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.peltetra.Util.SdkHttpListener;

import java.util.Hashtable;

/**
 * The debug channel: a plain login screen in RSDKDebugActivity, a login through the SDK login server under the
 * debug plugin's server name, and the debug pay dialog (IAPDebug) in the same activity.
 */
public class DebugWrapper {
    private static DebugWrapper mInstance;
    private static final String PLUGIN_VERSION = "1.0";
    private static final String SDK_VERSION = "debug";
    private boolean isInited = false;
    private boolean isLogined = false;
    private String mPluginId = "";
    private String mPluginName = "";
    private String sUid = "";
    private String userIDPrefix = "";
    private String userType = "";
    private ILoginCallback mLoginCallback;

    public static synchronized DebugWrapper getInstance() {
        if (mInstance == null) {
            mInstance = new DebugWrapper();
        }
        return mInstance;
    }

    /**
     * Runs once; the plugin id and name come from the config by the first caller's class name.
     */
    public boolean initSDK(Context context, String className, Hashtable<String, String> cpInfo, Object adapter, ILoginCallback callback) {
        // A later call returns true and does not answer its callback.
        if (isInited) {
            return true;
        }
        mPluginId = PluginWrapper.getSuportPluginId(className);
        mPluginName = PluginWrapper.getSuportPluginname(className);
        isInited = true;
        callback.onSuccessed(0, "init success");
        return true;
    }

    /**
     * The callback is stored for loginResult; userLogin must run before the login screen's buttons
     * are used.
     */
    public void userLogin(ILoginCallback callback) {
        mLoginCallback = callback;
        startActivity("login");
    }

    /**
     * The login screen: an account name, Login (server login: 2, or 5 on failure) and Cancel (6).
     */
    public void login(final Activity activity) {
        final EditText account = new EditText(activity);
        account.setHint("account");
        Button login = new Button(activity);
        login.setText("登录");
        Button cancel = new Button(activity);
        cancel.setText("取消");
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(account);
        layout.addView(login);
        layout.addView(cancel);
        activity.setContentView(layout);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The account text fills two of the login fields; the remaining arguments stay
                // fixed.
                Hashtable<String, String> loginInfo = UserWrapper.getAccessTokenInfo(mPluginName, "", "",
                        account.getText().toString(), account.getText().toString(), "1", "", "", "", "", "", "", "");
                UserWrapper.getAccessToken(activity, loginInfo, new SdkHttpListener() {
                    @Override
                    public void onResponse(String response) {
                        LoginCallbackDataInfo info = UserWrapper.handlerLoginDataFromServer(response);
                        // Null means the answer could not be read as a login; it counts as failure
                        // 5.
                        if (info == null) {
                            loginResult(activity, 5, "login failed: " + response);
                            return;
                        }
                        // Stored before loginResult, so the getters are current when the login
                        // callback runs.
                        sUid = info.pid;
                        userIDPrefix = info.pid_prefix;
                        userType = info.user_type;
                        isLogined = true;
                        loginResult(activity, 2, info.toString());
                    }

                    @Override
                    public void onError() {
                        loginResult(activity, 5, "login server unreachable");
                    }
                });
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginResult(activity, 6, "login cancel");
            }
        });
    }

    private void loginResult(Activity activity, int code, String msg) {
        // The activity finishes first; then only code 2 goes to onSuccessed, and any other code
        // goes to onFailed.
        setResut(activity);
        if (code == 2) {
            mLoginCallback.onSuccessed(code, msg);
        } else {
            mLoginCallback.onFailed(code, msg);
        }
    }

    public boolean isInited() {
        return isInited;
    }

    public boolean isLogined() {
        return isLogined;
    }

    /**
     * Lets a caller clear the login state; the stored ids stay.
     */
    public void setLogined(boolean logined) {
        isLogined = logined;
    }

    public boolean networkReachable(Context context) {
        return FacebookWrapper.networkReachable(context);
    }

    public String getPluginId() {
        return mPluginId;
    }

    public String getPluginVersion() {
        return PLUGIN_VERSION;
    }

    public String getSDKVersion() {
        return SDK_VERSION;
    }

    public String getSDKServerName() {
        return mPluginName;
    }

    public String getLoginUserType() {
        return userType;
    }

    public String getUserID() {
        return sUid;
    }

    public String getUserIDPrefix() {
        return userIDPrefix;
    }

    public String getUserIDWithPrefix() {
        // E.g. prefix "dbg_" and id "42" give "dbg_42"; both are "" until a login succeeds.
        return getUserIDPrefix() + getUserID();
    }

    /**
     * Starts RSDKDebugActivity with the screen to show ("login" or "pay").
     */
    public void startActivity(String type) {
        // Uses PluginWrapper's context, not the caller's.
        Context context = PluginWrapper.getContext();
        context.startActivity(new Intent(context, RSDKDebugActivity.class).putExtra("type", type));
    }

    /**
     * Closes RSDKDebugActivity once its screen has its result.
     */
    public void setResut(Context context) {
        ((Activity) context).finish();
    }
}
