/*
 * Bridges the share plugin interface to RgoogleWrapper: the constructor stores the activity and
 * this instance in static fields, then initializes the wrapper with developer info and a login
 * callback. Callback outcomes and an init failure go through actionResult, which posts the result
 * to ShareWrapper on the main thread. share rejects the call when the wrapper is not inited, the
 * network is unreachable or the info table is null, and it also rejects a "data" entry that does
 * not parse as JSON with all four required keys.
 */
package com.peltetra.framework;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;
import java.util.Hashtable;

import org.json.JSONObject;

public class ShareRgoogle implements InterfaceShare{
	
	private String LOG_TAG = "ShareRgoogle";
	/**
	 * Static and overwritten by every construction, so actionResult always reports against the
	 * most recently constructed instance.
	 */
	private static Activity mActivity = null;
	private static InterfaceShare mShareInterface = null;
	private static boolean mDebug = false;
	
	/**
	 * The context must be an Activity or the cast throws ClassCastException; both statics are set
	 * before initSDK receives mShareInterface and the callback that uses it.
	 */
	public ShareRgoogle(Context context) {
		mActivity = (Activity)context;
		mShareInterface = this;
		configDeveloperInfo(Wrapper.getDeveloperInfo());
	}
	
	private void configDeveloperInfo(Hashtable<String, String> info) {
		ILoginCallback loginCallback = new ILoginCallback() {

			@Override
			public void onFailed(int code, String response) {
				actionResult(1,response);
			}

			@Override
			public void onSuccessed(int code, String response) {
				actionResult(0,response);
			}
			 
		};
		// A false return is reported with code 1 through the same path as a login failure.
		if(!RgoogleWrapper.getInstance().initSDK(mActivity, info,mShareInterface,loginCallback)){
			actionResult(1, "FacebooWrapper.initSDK false");
		}
	}
	
	
	/**
	 * Code 0 means success and 1 means failure; delivery is posted, so it happens later on the
	 * main thread.
	 */
	public static void actionResult(final int ret, final String msg) {
		System.out.println("actionResult code="+ret+" msg="+msg);
		PluginWrapper.postOnMainThread(new Runnable() {
			@Override
			public void run() {
				ShareWrapper.onShareResult(mShareInterface,ret, msg);
			}
		});
	}
	
	@Override
	public String getPluginVersion() {
		return RgoogleWrapper.getInstance().getPluginVersion();
	}

	@Override
	public String getSDKVersion() {
		return RgoogleWrapper.getInstance().getSDKVersion();
	}

	/**
     * 判断该插件类中是否存在指定名称的公开方法
     */
	public boolean isSupportFunction(String func) {
		// getMethods includes inherited public methods such as toString, and matching is by name
		// only, so overloads and parameter types are ignored.
		Method methods[] = ShareRgoogle.class.getMethods();
        for(int i=0;i<methods.length;++i){
            if(methods[i].getName().equals(func)){
                return true;
            }
        }
        return false;
	}

	@Override
	public void setDebugMode(boolean debug) {
		ShareRgoogle.mDebug = debug;
		Log.d(LOG_TAG, "setDebugMode invoked! it is not used.");
	}

	@Override
	public void share(Hashtable<String, String> shareInfo) {
		LogD("fbShare() invoked!");
		
		LogD("rgFacebook share-->"+shareInfo);
		
		// The checks run in this order, and each failure calls onShareResult directly on the
		// caller's thread instead of posting like actionResult.
		if(!RgoogleWrapper.getInstance().isInited()){
			ShareWrapper.onShareResult(this,1,"share failed! Rgame not inited");
			return;
		}
		if(!RgoogleWrapper.getInstance().networkReachable(mActivity)){
			ShareWrapper.onShareResult(this,1,"share failed! Network not available!");
			return;
		}
		
		if(shareInfo == null){
			ShareWrapper.onShareResult(this,1,"share failed! paramHashtable is null!");
			return;
		}

		String shareData = shareInfo.get("data");
		
		String targetLink = "";
		try {
			JSONObject object = new JSONObject(shareData);
			// getString throws when a key is absent, which drops into the catch and reports code
			// 1.
			targetLink = object.getString("link");
			// 仅校验这些字段是否存在
			object.getString("caption");
			object.getString("description");
			object.getString("picture");

		    LogD("targetLink => " + targetLink);
		} catch (Exception e) {
			e.printStackTrace();
			ShareWrapper.onShareResult(this,1,"share failed! paramHashtable is exception!");
			return;
		}
		
		PluginWrapper.postOnMainThread(new Runnable() {
			 
			@Override
			public void run() {
				// 暂无分享实现
			}
		});
	}
	
	@Override
	public String getPluginId() {
		return RgoogleWrapper.getInstance().getPluginId();
	}
	
	protected void LogE(String msg, Exception e) {
        if(e == null){
            Log.e(LOG_TAG, msg);
        }else{
            Log.e(LOG_TAG, msg, e);
        }
    }
    
    /**
     * A Log.d failure is caught and passed to LogE rather than thrown to the caller.
     */
    protected void LogD(String msg) {
        
        try{
            Log.d(LOG_TAG, msg);
        }catch(Exception e){
            LogE("LogD error", e);
            
        }
    }
}
