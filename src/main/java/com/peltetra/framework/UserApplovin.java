/*
 * Adapts the InterfaceUser plugin contract to the ApplovinWrapper singleton, which holds the login
 * state, IDs and version strings these methods return. Construction reads the developer info from
 * Wrapper and schedules ApplovinWrapper.initSDK on the main thread with this object as adapter.
 * Init and login outcomes go through actionResult to UserWrapper as code 0 for success and 1 for
 * failure. showAd passes a placement straight to the wrapper's reward call, while isAdCapped
 * answers through RSDKUser's custom-function callback; login, isAdPlugin and setGameUserInfo have
 * empty bodies.
 */
package com.peltetra.framework;

import android.content.Context;
import android.util.Log;

import com.peltetra.framework.controller.info.GameUserInfo;
import com.peltetra.framework.java.RSDKUser;

import java.lang.reflect.Method;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/** 
 * Applovin用户插件,将用户与广告相关的调用转发给ApplovinWrapper。
 */
public class UserApplovin implements InterfaceUser {

    private Context mContext = null;
    private static final String LOG_TAG = "UserApplovin";
    /**
     * Always this instance; passed to initSDK and to UserWrapper so that results are attributed to
     * this plugin.
     */
    private InterfaceUser mAdapter = null;

    public UserApplovin(Context context) {
        mContext = context;
        // mAdapter must be set before the scheduled init runs, because that runnable passes it to
        // ApplovinWrapper.
        mAdapter = this;
        configDeveloperInfo(Wrapper.getDeveloperInfo());
    }

    @Override
    public String getPluginId() {
        LogD("getPluginId() invoked!");
        return ApplovinWrapper.getInstance().getPluginId();
    }

    @Override
    public String getPluginVersion() {
        LogD("getPluginVersion() invoked!");
        return ApplovinWrapper.getInstance().getPluginVersion();
    }

    @Override
    public String getSDKVersion() {
        LogD("getSDKVersion() invoked!");
        return ApplovinWrapper.getInstance().getSDKVersion();
    }

    @Override
    public String getUserID() {
        LogD("getUserID() invoked!");
        return ApplovinWrapper.getInstance().getUserID();
    }

    @Override
    public boolean isLogined() {
        LogD("isLogined() invoked!");
        return ApplovinWrapper.getInstance().isLogined();
    }

    @Override
    public boolean isSupportFunction(String funcName) {
        LogD("isSupportFunction(" + funcName + ") invoked!");
        boolean isSupport = false;
        // getMethods lists every public method, including inherited ones such as Object's
        // toString, and the match is by name only, so any overload or inherited name reports true.
        Method[] methods = UserApplovin.class.getMethods();
        for (int i = 0; i < methods.length; i++) {
            if (methods[i].getName().equals(funcName)) {
                isSupport = true;
                break;
            }
        }
        return isSupport;

    }

    
	@Override
    public void setGameUserInfo(GameUserInfo gameUserInfo){    	
    }
	
    public void isAdPlugin(){

    }
	
	@Override
	public String getLoginUserType(){  
		return ApplovinWrapper.getInstance().getLoginUserType();
	}
		
	@Override
	public String getUserIDPrefix(){  
		return ApplovinWrapper.getInstance().getUserIDPrefix(); 
	}
		
	@Override
	public String getUserIDWithPrefix() {  
		return ApplovinWrapper.getInstance().getUserIDWithPrefix();
	}
	
	@Override
    public void setDebugMode(boolean enable) {
    	LogD("setDebugMode(" + enable + ") invoked! it is not used.");
    }

	@Override
    public void login() {

	}


    public void showAd(final String placementName) {
        Log.d(LOG_TAG, "showAd == "+placementName);
        ApplovinWrapper.getInstance().showReward(placementName);
    }

    public void isAdCapped(final String params) {

        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String placementName="",data="";
                    // Malformed params JSON throws here and is caught below, so no callback is
                    // sent for it.
                    JSONObject mInformation = new JSONObject(params);
                    placementName=mInformation.optString("placementName");
                    data=mInformation.optString("customData");
                    Log.d(LOG_TAG, "isAdCapped == "+params);
                    // The reply is fixed at code 0 and data "false", sent under the plugin id
                    // followed by "isAdCapped", e.g. an id of applovin gives applovinisAdCapped.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("code",0);
                    jsonObject.put("data",false+"");
                    RSDKUser.onCustomFunctionCallBack(getPluginId()+"isAdCapped",jsonObject.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }
	
    private void configDeveloperInfo(final Hashtable<String, String> curCPInfo) {
        // A null curCPInfo throws here, before any init is scheduled.
        LogD("configDeveloperInfo(" + curCPInfo.toString()  + ")invoked!");
        PluginWrapper.runOnMainThread(new Runnable() {
            
            @Override
            public void run() {
                // These callbacks ignore the SDK's ret and collapse it to 0 on success or 1 on
                // failure.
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
                boolean initSuccess = ApplovinWrapper.getInstance().initSDK(mContext, LOG_TAG, curCPInfo, mAdapter, loginCallback);
                // A false return is reported as code 1 within the same main-thread run that
                // attempted init.
                if (! initSuccess){
                    actionResult(1, "initSDK false");
                }
            }
        });        
    }

    public void actionResult(int retCode, String info) {
        
        LogD("actionResult( " + retCode + ", " + info + ") invoked!");
        // Forwards with mAdapter as the source, unlike UserDebug, which passes null; it runs on
        // the caller's thread with no posting.
        UserWrapper.onActionResult(mAdapter, retCode, info);

    }
            
    protected void LogE(String msg, Exception e) {
        if(null == e){
            Log.e(LOG_TAG, msg);
        }else{
            Log.e(LOG_TAG, msg, e);
        }        
    }
    
    protected void LogD(String msg) {
        try{
            // Logging errors are routed to LogE so a failing debug log does not propagate to the
            // caller.
            Log.d(LOG_TAG, msg);
        }catch(Exception e){
            LogE("LogD error", e);
        } 
    }
}
