/*
 * Stands in for a real account SDK during testing: login state, IDs and version strings come from
 * the DebugWrapper singleton, and actions such as logout, account switch, exit and anti-addiction
 * query are answered with fixed result codes. Construction schedules DebugWrapper.initSDK on the
 * main thread with login callbacks that report 0 or 1. Most results pass through actionResult,
 * which hands UserWrapper.onActionResult to PluginWrapper.postOnMainThread with a null adapter;
 * bindAccount and checkServerState call UserWrapper directly on the caller's thread. Debug logging
 * is emitted only when Wrapper.isDebugMode() is true.
 */
package com.peltetra.framework;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.cyroza.utils.PTLog;
import com.peltetra.Util.RSDKChecker;
import com.peltetra.framework.controller.info.GameUserInfo;

import java.lang.reflect.Method;
import java.util.Hashtable;

import org.json.JSONObject;

/** 
 * 调试用的用户插件,模拟登录、注销、退出等用户相关的功能。
 */
public class UserDebug implements InterfaceUser {

    private Context mContext = null;
    private static final String LOG_TAG = "UserDebug";
    /**
     * Set to this in the constructor and handed to DebugWrapper.initSDK; the result callbacks in
     * this class pass null instead.
     */
    private InterfaceUser mAdapter = null;



    public UserDebug(Context context) {
        mContext = context;
        mAdapter = this;
        configDeveloperInfo(Wrapper.getDeveloperInfo());
    }

    private void configDeveloperInfo(final Hashtable<String, String> curCPInfo) {
        // A null developer info throws NullPointerException here, before any init is scheduled.
        LogD("configDeveloperInfo(" + curCPInfo.toString() + ")invoked!");
        PluginWrapper.runOnMainThread(new Runnable() {

            @Override
            public void run() {
                // Init-time callbacks collapse the SDK's ret to 0 or 1, whereas login() below
                // forwards ret unchanged.
                ILoginCallback loginCallback = new ILoginCallback() {
                    @Override
                    public void onSuccessed(int ret, String msg) {
                        actionResult(0, msg);
                    }

                    @Override
                    public void onFailed(int ret, String msg) {
                        actionResult(1, msg);
                    }


                };
                boolean initSuccess = DebugWrapper.getInstance().initSDK(mContext, LOG_TAG,
                        curCPInfo, mAdapter, loginCallback);
                if (!initSuccess) {
                    actionResult(1, "initSDK false");
                }
            }
        });
    }

    protected void LogD(String msg) {
        // Debug output is dropped entirely when debug mode is off, while LogE always logs.
        if (Wrapper.isDebugMode()) {
            try {
                PTLog.tag(LOG_TAG).d(msg);
            } catch (Exception e) {
                LogE("LogD error", e);
            }
        }
    }

    protected void LogE(String msg, Exception e) {
        if (null == e) {
            PTLog.tag(LOG_TAG).e(msg);
        } else {
            PTLog.tag(LOG_TAG).e(msg, e);
        }
    }

    /**
     * 游戏调用RSDK账号注销接口
     */
    public void accountSwitch() {
        LogD("accountSwitch() invoked!");
        // The message is shown on every call, before the login check.
        RSDKChecker.showErrorMessage("调用RSDK注销账号接口");
        //查询是否登录
        if (isLogined()) {
            //修改本次登录状态为false,关闭登录状态
            DebugWrapper.getInstance().setLogined(false);
            // Login state was cleared above, so isLogined is already false when code 15 is
            // reported; actionResult then hands the callback to postOnMainThread once more.
            PluginWrapper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // 回调到游戏
                    actionResult(15,"ACCOUNTSWITCH_SUCCESS");
                }
            });
        } else {
            //未登录，不执行注销操作
            RSDKChecker.showErrorMessage("您还未登录，请先登录！");
        }


    }

    public void actionResult(final int retCode, final String info) {
        LogD("actionResult( " + retCode + ", " + info + ") invoked!");
        // UserWrapper receives null as the adapter, and the call goes through
        // PluginWrapper.postOnMainThread rather than running inline here.
        PluginWrapper.postOnMainThread(new Runnable() {
            @Override
            public void run() {
                UserWrapper.onActionResult(null, retCode, info);
            }
        });

    }

    public void antiAddictionQuery() {
        LogD("antiAddictionQuery() invoked!");
        // Code 36 with an empty message is reported only while logged in; otherwise just an error
        // message is shown and no callback fires.
        if (isLogined()) {
            actionResult(36, "");
        } else {
            //未登录，不执行防沉迷查询
            RSDKChecker.showErrorMessage("您还未登录，请先登录！");
        }
    }

    public void bindAccount(String params) {
        // Reports code 22 on the caller's thread without checking login or reading params.
        UserWrapper.onActionResult(null, 22, "");

    }

    public String checkBindPhone() {
        // Fixed reply, independent of any state.
        return "1";
    }

    public void checkServerState(String params) {
        LogD("checkServerState is invoke！");
        // Answers code 1003 with message "1" synchronously, ignoring params.
        UserWrapper.onActionResult(null, 1003, "1");

    }

    public String customAction() {
        LogD("callStringFuction---->customAction invoked!");
        // Constant reply regardless of login state.
        return "USD_US";
    }

    public void customFunctionResult(final String commandId, final String params) {

        LogD("customFunctionResult( " + commandId + ", " + params + ") invoked!");
        // Same posting path as actionResult, but to UserWrapper.onCustomFunctionResult, passing
        // commandId and params through unchanged with a null adapter.
        PluginWrapper.postOnMainThread(new Runnable() {
            @Override
            public void run() {
                UserWrapper.onCustomFunctionResult(null, commandId, params);
            }
        });

    }

    public void exit() {
        LogD("exit() invoked!");
        PluginWrapper.runOnMainThread(new Runnable() {

            @Override
            public void run() {
                // The dialog is built and shown on the main thread using mContext; only the
                // positive button reports code 12, and cancel just logs.
                AlertDialog.Builder build = new AlertDialog.Builder(mContext);
                build.setTitle("退出");
                build.setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                actionResult(12, "");
                            }
                        });
                build.setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                LogD("exit cancel");
                            }
                        });
                build.show();
            }
        });
    }

    public String funcationRetStringTest() {
        return "User";
    }

    public void funcationTest() {
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, "funcationTest---User", Toast.LENGTH_SHORT).show();
            }
        });

    }

    @Override
    public String getLoginUserType() {
        LogD("getLoginUserType() invoked!");
        return DebugWrapper.getInstance().getLoginUserType();
    }

    @Override
    public String getPluginId() {
        LogD("getPluginId() invoked!");
        return DebugWrapper.getInstance().getPluginId();
    }

    @Override
    public String getPluginVersion() {
        LogD("getPluginVersion() invoked!");
        return DebugWrapper.getInstance().getPluginVersion();
    }

    @Override
    public String getSDKVersion() {
        LogD("getSDKVersion() invoked!");
        return DebugWrapper.getInstance().getSDKVersion();
    }

    @Override
    public String getUserID() {
        LogD("getUserID() invoked!");
        return DebugWrapper.getInstance().getUserID();
    }

    @Override
    public String getUserIDPrefix() {
        LogD("getUserIDPrefix() invoked!");
        return DebugWrapper.getInstance().getUserIDPrefix();
    }

    @Override
    public String getUserIDWithPrefix() {
        LogD("getUserIDWithPrefix() invoked!");
        return DebugWrapper.getInstance().getUserIDWithPrefix();
    }

    public void hideToolBar() {
        LogD("hideToolBar() invoked!");
        RSDKChecker.showErrorMessage("调用RSDK隐藏浮窗接口");
        // Only the message above has an effect; the scheduled runnable is empty.
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    @Override
    public boolean isLogined() {
        LogD("isLogined() invoked!");
        return DebugWrapper.getInstance().isLogined();
    }

    @Override
    public boolean isSupportFunction(String funcName) {
        LogD("isSupportFunction(" + funcName + ") invoked!");
        boolean isSupport = false;
        // Name-only match against every public method, inherited ones included, so overloaded
        // names such as testCustomFunction report true whatever their parameters.
        Method[] methods = UserDebug.class.getMethods();
        for (int i = 0; i < methods.length; i++) {
            if (methods[i].getName().equals(funcName)) {
                isSupport = true;
                break;
            }
        }
        return isSupport;

    }

    @Override
    public void login() {
        LogD("login() invoked!");
        // Unlike the init callbacks, both outcomes forward the wrapper's ret and msg unchanged.
        DebugWrapper.getInstance().userLogin(new ILoginCallback() {
            @Override
            public void onFailed(int ret, String msg) {
                actionResult(ret,msg);
            }

            @Override
            public void onSuccessed(int ret, String msg) {
                actionResult(ret,msg);
            }
        });
    }

    public void logout() {
        LogD("logout() invoked!");
        // Cleared synchronously, so isLogined returns false as soon as logout returns.
        DebugWrapper.getInstance().setLogined(false);
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Code 7 is always sent.
                actionResult(7,
                        "登出成功");
            }
        });
    }

    @Override
    public void setDebugMode(boolean enable) {
        LogD("setDebugMode(" + enable + ") invoked! it is not used.");
    }
    
	@Override
    public void setGameUserInfo(GameUserInfo gameUserInfo){
    	LogD("setGameUserInfo() invoked");
    }

    public void showToolBar(int defaultPos) {
        LogD("showToolBar(" + defaultPos + ") invoked!");
        RSDKChecker.showErrorMessage("调用RSDK显示浮窗接口");

        // The runnable is empty, so the only visible effect is the message shown above.
        PluginWrapper.runOnMainThread(new Runnable() {

            @Override
            public void run() {
            }
        });
    }

    public void testCallFunction() {
        LogD("testCallFunction invoked!");
    }

    public void testCallFunctionWithStringObject(final JSONObject params) {
        // A null params throws NullPointerException at opt; a missing data key logs null.
        LogD("testCallFunctionWithStringParams invoked! object params.data " + params.opt("data"));
    }

    public void testCallFunctionWithStringParams(final String params) {
        LogD("testCallFunctionWithStringParams invoked! string params " + params);
    }

    public void testCustomFunction() {
        LogD("调用无参无返回自定义接口成功");

    }

    public void testCustomFunction(final String params) {
        LogD("调用有参无返回自定义接口成功" + params);

    }

    //有参有返回的自定义接口
    public String testCustomFunction1(String params) {
        LogD("调用有参有返回自定义接口成功");
        // Echoes the input unchanged.
        return params;
    }

    //无参有返回自定义接口
    public String testCustomFunction1() {
        LogD("调用无参有返回自定义接口成功");
        // Fixed reply for the no-argument overload.
        return "111111";
    }

}
