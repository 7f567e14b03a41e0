/*
 * Adapts the social plugin interface to the static FacebookWrapper methods. Construction stores
 * the activity and this instance in static fields, then runs initSDK with a login callback whose
 * outcome, like an init failure, goes through actionResult to SocialWrapper on the main thread.
 * Version, id, debug, invite and info calls are forwarded to the wrapper. The achievement, score
 * and sign-in methods have empty bodies, and getFriends returns null.
 */
package com.peltetra.framework;

import android.app.Activity;
import android.content.Context;

import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

public class SocialFacebook implements InterfaceSocial{
    
    
    /**
     * Static and replaced on each construction; actionResult reports against whichever instance
     * was built last.
     */
    private static Activity mActivity = null;
	private static InterfaceSocial mSocialInterface = null;
	private static boolean mDebug = false;
	
	/**
	 * The context must be an Activity or the cast throws.
	 */
	public SocialFacebook(Context context) {
		mActivity = (Activity)context;
		mSocialInterface = this;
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
		// A false return is reported as code 1; callback success and failure map to 0 and 1.
		if(!FacebookWrapper.initSDK(mActivity, info,loginCallback)){
			actionResult(1, "initSDK false");
		}
	}
	
	
	public static void actionResult(final int ret, final String msg) {
		System.out.println("actionResult code="+ret+" msg="+msg);
		PluginWrapper.postOnMainThread(new Runnable() {
			@Override
			public void run() {
				SocialWrapper.onSocialResult(mSocialInterface,ret, msg);
			}
		});
	}
	
	@Override
	public String getPluginVersion() {
		return FacebookWrapper.getPluginVersion();
	}

	@Override
	public String getSDKVersion() {
		return FacebookWrapper.getSDKVersion();
	}

	/**
     * 判断该插件类中是否存在指定名称的公开方法
     */
	public boolean isSupportFunction(String func) {
		// Matching is by name alone over all public methods, inherited ones included, so the
		// empty-bodied methods here also count as supported.
		Method methods[] = SocialFacebook.class.getMethods();
        for(int i=0;i<methods.length;++i){
            if(methods[i].getName().equals(func)){
                return true;
            }
        }
        return false;
	}

	@Override
	public void setDebugMode(boolean debug) {
		// The flag is stored statically, then forwarded to the wrapper.
		SocialFacebook.mDebug = debug;
		FacebookWrapper.setDebugMode(mDebug);
	}

	@Override
	public String inviteFriend(Map<String, String> paramMap) {
		// Always returns null, and no result is reported from here.
		FacebookWrapper.inviteFriends(paramMap);
		return null;
	}

	@Override
	public Vector<Map<String, String>> getFriends(Map<String, String> paramMap) {
		// Callers get null, not an empty vector.
		return null;
	}

	@Override
	public String getPluginId() {
		return FacebookWrapper.getPluginId();
	}

	public void signIn() {
		
	}

	public void signOut() {
		
	}

	public void unlockAchievement(Hashtable<String, String> paramHashtable) {
		
	}

	public void submitScore(String leaderboardId, long score) {
		
	}

	public void showAchievements() {
		
	}

	public void showLeaderboard(String leaderboardId) {
		
	}
	

    /**
     * The prefixed and unprefixed info methods forward to the same wrapper calls.
     */
    public void fbGetFriendsInfo(String str) {
		FacebookWrapper.getFriendsInfo(str);
    }
  	
    public void fbGetMyInfo(String str) {
		FacebookWrapper.getMyinfo(str);
    }
    public void getFriendsInfo(String str) {
		FacebookWrapper.getFriendsInfo(str);
    }
  	
    public void getMyInfo(String str) {
		FacebookWrapper.getMyinfo(str);
    }
}
