/*
 * Registers the app with Firebase Cloud Messaging and reports the token to PushWrapper.
 * Constructing a PushFcm stores the activity and the instance in static fields, subscribes to the
 * topic named by the developer-info key "push_alias", and fetches the token asynchronously. Each
 * token obtained is wrapped as JSON under "googlePushToken" and posted on the main thread to
 * PushWrapper.onActionResult with code 1. startPush sends it again, falling back to
 * FirebaseInstanceId and then to "0". The alias and tag methods only log or return.
 */
package com.peltetra.framework;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class PushFcm implements InterfacePush{
	protected static String TAG = "PushFcm";
	/**
	 * Holds the most recently constructed instance; sendRegistrationToServer reports the token
	 * against it.
	 */
	public static InterfacePush mPush;
	public static Activity mAct ; 
	public static String Token;
	private String topic;
	
	public PushFcm(Context context)
	{
		Log.d(TAG, "PushFcm() invoked!");
		// The context must be an Activity, or this cast throws ClassCastException.
		mAct = (Activity) context;
		mPush = this;
		configDeveloperInfo(Wrapper.getDeveloperInfo());
	}

	/**
	 * Builds an instance from the stored activity only when none exists; the constructor sets
	 * mPush, so later calls return that instance.
	 */
	public static InterfacePush getInstence(){
		if(mPush == null)
		{
			return new PushFcm(mAct);
		}else{
			return mPush;
		} 
	}


    /**
     * Shared by all instances and false by default, so LogD stays silent until setDebugMode(true);
     * LogE always logs and needs a non-null exception.
     */
    private static boolean isDebug;
    
    @Override
    public void setDebugMode(boolean status) {
        isDebug = status;
    }
    protected static void LogD(String msg) {
        if (isDebug) {
            Log.d(TAG, msg);
        }
    }
    protected static void LogE(String msg, Exception e) {
            Log.e(TAG, msg, e);
            e.printStackTrace();
    }    

    private void configDeveloperInfo(Hashtable<String, String> data) {

    	topic = data.get("push_alias");
        FcmService.setfPush(this);
    	subscribeTopic(topic);
        checkFreshToken();
    }

    private void checkFreshToken() {
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(@NonNull Task<String> task) {
                // On failure only a warning is logged, and Token keeps any earlier value.
                if (!task.isSuccessful()) {
                    Log.w(TAG, "getInstanceId failed", task.getException());
                } else {
                Token = task.getResult();
                LogD("checkFreshToken is invoked! Refreshed token:"+Token);
                sendRegistrationToServer(Token);
                }
            }
        });
    }

    public void subscribeTopic(String topic) {
        Log.d(TAG, "subscribeTopic: " + topic);
        FirebaseMessaging.getInstance().subscribeToTopic(topic);
    }

    public void unSubscribeTopic(String topic) {
        FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
    }


	@Override
	public void startPush() {
		if(Token == null){
			Token = FirebaseInstanceId.getInstance().getToken();
		}
		Log.d(TAG, "startPush() invoked!");
		// Sends "0" when neither source gave a token, so a report is made either way.
		sendRegistrationToServer(Token != null ? Token : "0");
	}

	@Override
	public void closePush() {
	}

	@Override
	public void setAlias(String alias) {
		Log.d(TAG, "setAlias( "+alias+" ) invoked!");
	}

	@Override
	public void delAlias(String alias) {
		Log.d(TAG, "delAlias() invoked!");
	}

	@Override
	public void setTags(ArrayList<String> tags) {
		if(tags == null || tags.isEmpty())
		{
			return;
		}
	}

	@Override
	public void delTags(ArrayList<String> clearTags) {
		if(clearTags == null || clearTags.isEmpty())
		{
			return;
		}
	}

	@Override
	public String getPluginVersion() {
		return "1";
	}

	@Override
	public String getSDKVersion() {
		return "17.3.4";
	}

	@Override
	public String getPluginId() {
		return "700021";
	}

	public static void sendRegistrationToServer(final String refreshedToken) {
        PluginWrapper.postOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject registerResult = new JSONObject();
                    registerResult.put("googlePushToken", refreshedToken);
                    PushWrapper.onActionResult(mPush, 1, registerResult.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
