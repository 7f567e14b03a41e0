/*
 * Debug social plugin whose methods log the call and answer with fixed data. Results are either
 * returned directly or pushed synchronously to SocialWrapper.onSocialResult with a numeric code:
 * 24 for inviteFriend, 26 for friend lists, 29 for the player's own info and 1 for submitScore.
 * Version and id queries go to DebugWrapper, and customFunctionResult is the only report that is
 * posted to the main thread.
 */
package com.peltetra.framework;

import android.content.Context;
import android.widget.Toast;

import com.cyroza.utils.PTLog;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 社交插件的调试实现，各接口返回模拟数据
 */

public class SocialDebug implements InterfaceSocial{
    
    /**
     * Used as the Toast context in funcationTest and passed to DebugWrapper.initSDK.
     */
    private Context mContext = null;
    protected static final String LOG_TAG = "SocialDebug";
    
    public SocialDebug(Context context) {
        LogD("SocialDebug() invoked!");
        mContext = context;
    }
    
    private void configDeveloperInfo(Hashtable<String, String> cpInfo){
        // The last two initSDK arguments are passed as null.
        DebugWrapper.getInstance().initSDK(mContext, LOG_TAG,cpInfo,null,null);
    }
    
    /**
     * Logs only when Wrapper.isDebugMode is true, while LogE always logs.
     */
    protected void LogD(String msg) {
        if(Wrapper.isDebugMode()){
            try{
                PTLog.tag(LOG_TAG).d(msg);
            }catch(Exception e){
                LogE("LogD error",e);
            }
        }
    }
    protected void LogE(String msg, Exception e) {
        if(e == null){
            PTLog.tag(LOG_TAG).e(msg);
        }else{
            PTLog.tag(LOG_TAG).e(msg,e);
        }
    }
    
    public String funcationRetStringTest(){
    	return "Social";
    }

    public void funcationTest(){
    	// A Toast has to be shown from a thread with a Looper, so the work is handed to the main
    	// thread.
    	PluginWrapper.runOnMainThread(new Runnable() {
			
			@Override
			public void run() {
				Toast.makeText(mContext, "funcationTest---Social", Toast.LENGTH_SHORT).show();
			}
		})   ;
    }


	public void setDebugMode(boolean debug) {
	}


	public String getSDKVersion() {
		LogD("getSDKVersion() invoked");
		return DebugWrapper.getInstance().getSDKVersion();
	}


	public String getPluginVersion() {
		LogD("getPluginVersion() invoked");
		return DebugWrapper.getInstance().getPluginVersion();
	}


	/**
	 * A null paramMap throws NullPointerException at toString. This builds
	 * {"code":0,"data":{"result":"0","uid":[]}}, where result is the string "0", and reports it
	 * with code 24; the method itself always returns "".
	 */
	public String inviteFriend(Map<String, String> paramMap) {
	    LogD("inviteFriend( " + paramMap.toString() + ") invoked!");
		
	      JSONObject result = new JSONObject();
	      JSONObject dataObj = new JSONObject();
	      try {
	    	 result.putOpt("code", 0);
		     dataObj.putOpt("result", "0");
		     JSONArray testArray = new JSONArray();
		     dataObj.putOpt("uid", testArray);
			 result.putOpt("data", dataObj);
			 SocialWrapper.onSocialResult(this,24, result.toString());
		 } catch (JSONException e) {
			e.printStackTrace();
		 }
	      
		return "";
	}

	/**
	 * Two results with different shapes are produced: the JSON friend array is reported with code
	 * 26, and a separate vector of ten name/age maps is returned.
	 */
	public Vector<Map<String, String>> getFriends(Map<String, String> paramMap) {
	    LogD("getFriends(" + paramMap.toString() + ") invoked!");
	    String jsontest="[{\"name\":\"test\",\"id\":\"100000000000001\",\"picture\":\"https://cdn.example/avatar/default.jpg\",\"installed\":true},{\"name\":\"SampleUserA\",\"id\":\"100000000000002\",\"picture\":\"https://cdn.example/avatar/default.jpg\",\"installed\":true},{\"name\":\"SampleUserB\",\"id\":\"100000000000003\",\"picture\":\"https://cdn.example/avatar/user_b.jpg\",\"installed\":true},{\"name\":\"SampleUserC\",\"id\":\"100000000000004\",\"picture\":\"https://cdn.example/avatar/user_c.jpg\",\"installed\":true}]";
	    SocialWrapper.onSocialResult(this, 26,jsontest);
	    
        // 模拟的好友数据
        Vector<Map<String,String>> vec = new Vector<Map<String,String>>();
        Map<String,String> map = null;
        // Each pass adds a new HashMap, so every entry is distinct; for example, i = 3 gives name
        // "a3" and age "3".
        for(int i =0; i< 10; i++){
            map = new HashMap<String,String>();
            map.put("name", "a"+i);
            map.put("age", i+"");
            vec.addElement(map);
        }
        return vec;
	}


	@Override
	public String getPluginId() {
		LogD("getPluginId() invoked");
		return DebugWrapper.getInstance().getPluginId();
	}
	public void testCustomFunction() {
		LogD("调用无参无返回自定义接口成功");
	}
	/**
	 * 调用带字符串参数的无返回自定义接口
	 */
	public void testCustomFunction(String msg) {
		LogD("调用有参无返回自定义接口成功" + msg);
	}
	
	/**
	 * 调用无参带字符串返回的自定义接口
	 */
	public String testCustomFunction1() {
		LogD("调用无参有返回自定义接口成功");
		
		// A fixed string is returned whatever the state.
		return "111111";
	}
	
	/**
	 * 调用带参数带字符串返回的自定义接口
	 */
	public String testCustomFunction1(String msg) {
		LogD("调用有参有返回自定义接口成功");
		// The argument is echoed back unchanged.
		return msg;
	}
	
	/**
	 * The result is delivered on the main thread.
	 */
	public void customFunctionResult(final String funcName, final String funcMsg) {
	    LogD("customFunctionResult( " + funcName + ", " + funcMsg + ") invoked!");
    	
		PluginWrapper.postOnMainThread(new Runnable() {
			@Override
			public void run() {
				// SocialDebug.this is needed because inside the anonymous Runnable plain this
				// refers to the Runnable.
				SocialWrapper.onCustomFunctionResult(SocialDebug.this,funcName, funcMsg);
			}
		});
	}

	public void showAchievements() {
		LogD("showAchievements invoked!");
	}

	public void unlockAchievement(Map<String, String> paramMap) {
		LogD("unlockAchievement invoked!");
		
	}

	/**
	 * Both arguments are ignored, and a fixed message is always reported with code 1.
	 */
	public void submitScore(String boardID, int score) {
		LogD("submitScore invoked!");
		SocialWrapper.onSocialResult(this, 1,"提交社交分数");
	}

	public void showLeaderboard() {
		LogD("showLeaderboard invoked!");
	}

	public void bindAccount(String str) {
		// The string concatenation runs before LogD checks debug mode, so a null str throws
		// NullPointerException even when logging is off; the same holds for the methods below.
		LogD("bindAccount( " + str.toString() + ") invoked!");
	}

	public void fbInviteFriends(String str) {
		LogD("fbInviteFriends( " + str.toString() + ") invoked!");
	}

	public void fbGetFriendsInfo(String str) {
		LogD("fbGetFriendsInfo( " + str.toString() + ") invoked!");
		// This is the same payload and code 26 as getFriends and getFriendsInfo.
		String jsontest="[{\"name\":\"test\",\"id\":\"100000000000001\",\"picture\":\"https://cdn.example/avatar/default.jpg\",\"installed\":true},{\"name\":\"SampleUserA\",\"id\":\"100000000000002\",\"picture\":\"https://cdn.example/avatar/default.jpg\",\"installed\":true},{\"name\":\"SampleUserB\",\"id\":\"100000000000003\",\"picture\":\"https://cdn.example/avatar/user_b.jpg\",\"installed\":true},{\"name\":\"SampleUserC\",\"id\":\"100000000000004\",\"picture\":\"https://cdn.example/avatar/user_c.jpg\",\"installed\":true}]";
	    SocialWrapper.onSocialResult(this, 26,jsontest);
	}
	public void getFriendsInfo(String str) {
		// It shares both the log text and the payload with fbGetFriendsInfo, so log lines cannot
		// tell the two calls apart.
		LogD("fbGetFriendsInfo( " + str.toString() + ") invoked!");
		String jsontest="[{\"name\":\"test\",\"id\":\"100000000000001\",\"picture\":\"https://cdn.example/avatar/default.jpg\",\"installed\":true},{\"name\":\"SampleUserA\",\"id\":\"100000000000002\",\"picture\":\"https://cdn.example/avatar/default.jpg\",\"installed\":true},{\"name\":\"SampleUserB\",\"id\":\"100000000000003\",\"picture\":\"https://cdn.example/avatar/user_b.jpg\",\"installed\":true},{\"name\":\"SampleUserC\",\"id\":\"100000000000004\",\"picture\":\"https://cdn.example/avatar/user_c.jpg\",\"installed\":true}]";
	    SocialWrapper.onSocialResult(this, 26,jsontest);
	}
	public void fbGetMyInfo(String str) {
		LogD("fbGetMyInfo( " + str.toString() + ") invoked!");		
	    // One object is reported with code 29.
	    String jsontest="{\"name\":\"Test Player\",\"id\":\"100000000000000\",\"picture\":\"http:\\/\\/cdn.example\\/avatar\\/default.jpg\",\"mytoken\":\"YOUR_ACCESS_TOKEN\",\"installed\":true}";
	    SocialWrapper.onSocialResult(this, 29,jsontest);
	}
	
	public void getMyInfo(String str) {
		LogD("fbGetMyInfo( " + str.toString() + ") invoked!");		
	    // The payload, code and log text are identical to fbGetMyInfo.
	    String jsontest="{\"name\":\"Test Player\",\"id\":\"100000000000000\",\"picture\":\"http:\\/\\/cdn.example\\/avatar\\/default.jpg\",\"mytoken\":\"YOUR_ACCESS_TOKEN\",\"installed\":true}";
	    SocialWrapper.onSocialResult(this, 29,jsontest);
	}
	
	
}
