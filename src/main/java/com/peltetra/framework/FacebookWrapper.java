/*
 * Wraps the Facebook Android SDK for a game plugin: initialization, login with chosen read
 * permissions, account binding, profile, friend and email queries, link sharing, game-request
 * invites and app event logging. All state is static, and initSDK must run first because it stores
 * the activity, creates the CallbackManager that SDK dialogs report through, registers the one
 * login callback and hooks activity results. Each public entry point sets actiontype before it may
 * start a login dialog, so the shared login callback resumes the right flow: server login, bind,
 * friends or my-info. Results reach the game through ILoginCallback instances or numbered
 * actionResult calls on UserFacebook and SocialFacebook.
 */
package com.peltetra.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import bolts.AppLinks;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.ShareMessengerGenericTemplateContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.MessageDialog;
import com.facebook.share.widget.ShareDialog;
import com.peltetra.Util.SdkHttpListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Map;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no instance state: every field and method is static, so each caller shares one login
 * session, one pending action type and one friend list.
 */
public class FacebookWrapper {
	private static final String LOG_TAG = "FacebookWrapper";

	/**
	 * Action codes stored in actiontype. The chained +1 values give LOGIN_AND_GET_FRIEND = 4,
	 * LOGIN_AND_GET_MYINFO = 5 and LOGIN_AND_SHOW_SOCIAL_VIEW = 6.
	 */
	public static final int FB_ACTION_TYPE_LOGIN = 1;
	public static final int FB_ACTION_TYPE_BIND_USER = 2;
	public static final int FB_ACTION_TYPE_LOGIN_AND_POST_FEED = 3;
	public static final int FB_ACTION_TYPE_LOGIN_AND_GET_FRIEND = FB_ACTION_TYPE_LOGIN_AND_POST_FEED+1;
	public static final int FB_ACTION_TYPE_LOGIN_AND_GET_MYINFO = FB_ACTION_TYPE_LOGIN_AND_GET_FRIEND+1;
	public static final int FB_ACTION_TYPE_LOGIN_AND_SHOW_SOCIAL_VIEW = FB_ACTION_TYPE_LOGIN_AND_GET_MYINFO+1;

	private static final String SDK_SERVER_NAME = "facebook";
	private static final String CHANNEL = "facebook";
	private static final String SDK_VERSION = "4.7";
	private static final String PLUGIN_VERSION = "4.7";
	private static final String PLUGIN_ID = "110002";

	/**
	 * Fields passed in this order to UserWrapper.formatLoginRequestData. userlogin2game fills
	 * r_pid and r_token from the access token; the others keep these initial values, such as "2"
	 * for r_userType.
	 */
	private static String r_sdkserver_name = SDK_SERVER_NAME, r_customData = "", r_token="",r_refresh_token = "",
            r_nickname = "", r_userType = "2", r_sign="", r_login_time="", r_ext1="",
            r_ext2="",r_ext3="",r_platform_sdk_data="";
	public static String r_pid = "";

	/*是否正在进行登录操作*/
	public static boolean islogining = false;
    /**
     * -9 marks that no integer handler was read from share data; while it holds, share results
     * report callbackHandlerStr instead. A later string handler does not reset an integer read by
     * an earlier share.
     */
    private static int callbackHandler = -9;
    private static String callbackHandlerStr = "share success";
    /**
     * Parsed from bindAccount input and echoed back in the bind result 22.
     */
    public static int _callbackHandler = 0;
    /**
     * Kept by shareToMessenger so the activity-result hook can answer the share once the
     * request-code-14 result arrives.
     */
    private static ILoginCallback _ShareCallback = null;
    public static boolean  needFriendsWhenlogin= false, needEmailWhenlogin = false;

    private static Activity mActivity;
    private static boolean mDebug;
    private static boolean mIsInited;
    private static boolean sIsLogined;
    private static String sUid;
    private static String userType = "";
    private static String userIDPrefix = "";
    /**
     * Receives server-login results started by userLogin; login cancel and error go to the
     * callback given to initSDK instead.
     */
    private static ILoginCallback _mLoginCallback;
    private static ILoginCallback mAccontSwitchListener;
    /**
     * Created in initSDK; the login, share and invite dialogs all register on it, and
     * setActivityCallback feeds it every activity result.
     */
    private static CallbackManager callbackManager;
    private static AccessToken currentAccessToken;

    public static int actiontype;
    /**
     * Friend entries collected across all Graph pages of one request; reset by doGetfriendsInfo
     * and sent as JSON text with result 26.
     */
    private static ArrayList<JSONObject> sendtogamelist;
    private static String fbParms_getmyinfo;
    private static String fbParms_getfriend;
    private static String fbParms_defaultpic;

    /**
     * Taken from the "oauthLoginServer" init parameter and sent as "server_url" by getInfo.
     */
    private static String mAuthLoginServer;
    private static boolean cfgFacebookReturnUrlUseHttp = false;

    private static AppEventsLogger logger;

    public static String getPluginVersion() {
		return PLUGIN_VERSION;
    }

	public static String getPluginId() {
		return PLUGIN_ID;
	}

	public static String getSDKVersion() {
		return SDK_VERSION;
	}

	public static String getSDKServerName() {
		return SDK_SERVER_NAME;
    }

    public static String getUserID() {
        return sUid;
    }
    /**
     * Plain string concatenation: prefix "fb_" with uid "123" gives "fb_123". Before any login
     * sUid is null, so Java appends the text "null".
     */
    public static String getUserIDWithPrefix() {
        return getUserIDPrefix()+getUserID();
    }

    public static String getUserIDPrefix()
    {
        return userIDPrefix;
    }

    public static void setUserIDPrefix(String str)
    {
        userIDPrefix = str;
    }

    public static String getLoginUserType() {
        return userType;
    }

	/**
	 * paramMap 中含 server_url，此处补充 rsdk_param 后向登录服务器请求
	 **/
	private static  void  getAccessToken(Context context, Hashtable<String, String> paramMap, final ILoginCallback callback) {

		// Builds the rsdk_param JSON from the r_ fields and adds it to the map, which already
		// holds server_url from getInfo.
		JSONObject paramsJSONObject = UserWrapper.formatLoginRequestData(r_sdkserver_name,r_token,r_refresh_token,r_pid,r_nickname,r_userType,
				r_customData,r_login_time,r_sign,r_platform_sdk_data,r_ext1,r_ext2,r_ext3);
		paramMap.put("rsdk_param", paramsJSONObject.toString());

		// The server call runs asynchronously; the login state and sUid change only inside this
		// listener.
		UserWrapper.getAccessToken(context, paramMap, new SdkHttpListener() {
			@Override
			public void onResponse(String response) {
				LoginCallbackDataInfo loginCallbackDataInfo = UserWrapper.handlerLoginDataFromServer(response, callback);
				// A null parse result clears sIsLogined, and this listener itself sends nothing to
				// the callback in that case.
				if(loginCallbackDataInfo!=null)
				{
					sIsLogined = true;
					setUserIDPrefix(loginCallbackDataInfo.pid_prefix);
                    userType = loginCallbackDataInfo.user_type;
					// An empty or null pid keeps the earlier sUid, so a response without pid
					// leaves the previous user id in place.
					if (loginCallbackDataInfo.pid == null || loginCallbackDataInfo.pid.isEmpty() || loginCallbackDataInfo.pid.equals(""))
					{}
					else { sUid =loginCallbackDataInfo.pid; }
					// Code 2 marks server-login success; the payload is the parsed info object's
					// string form.
					callback.onSuccessed(2, loginCallbackDataInfo.toString());
				}
				else
				{
					sIsLogined = false;
				}
			}

			@Override
			public void onError() {
				System.out.println("getAccessToken onError");
				sIsLogined = false;
                // Network failure is reported with code 5.
                callback.onFailed(5, "getAccessToken onError");
			}
		});

	}


    /**
     * Creates a new map on each call. Hashtable rejects null values, so "oauthLoginServer" must
     * have been passed to initSDK before any login.
     */
    private static Hashtable<String, String> getInfo() {
        Hashtable<String, String> paramsMap = new Hashtable<String, String>();
        paramsMap.put("server_url", mAuthLoginServer);
		return paramsMap;
    }



	/**
	 * Runs once: a second call returns true immediately without reading new parameters or calling
	 * the callback again. The three flags are only switched on by the exact string "true"; any
	 * other value leaves them false.
	 */
	public static boolean initSDK(Activity activity,
			Hashtable<String, String> paramMap, final ILoginCallback callback) {
        if (mIsInited) {
            return mIsInited;
        }
		mAuthLoginServer = paramMap.get("oauthLoginServer");

        String needFriendsWhenloginStr = paramMap.get("needFriendsWhenlogin");
        if ("true".equals(needFriendsWhenloginStr)) {
            needFriendsWhenlogin = true;
        }
        String needEmailWhenloginStr = paramMap.get("needEmailWhenlogin");
        if ("true".equals(needEmailWhenloginStr)) {
            needEmailWhenlogin = true;
        }
        String config_facebook_return_url_use_http = paramMap.get("facebook_return_url_use_http");
        if("true".equals(config_facebook_return_url_use_http))
        {
            cfgFacebookReturnUrlUseHttp = true;
        }


        // mActivity must be set before handleDeepLinkData and AppEventsLogger.newLogger below,
        // since both read it.
        mActivity = activity;
        Log.d(LOG_TAG, "mActivity!=null");

        FacebookSdk.setAutoInitEnabled(true);
        FacebookSdk.fullyInitialize();
        Log.i(LOG_TAG, "FACEBOOK==>" + FacebookSdk.getSdkVersion());
        FacebookSdk.setAutoLogAppEventsEnabled(true);
        FacebookSdk.setAdvertiserIDCollectionEnabled(true);

        // The CallbackManager must exist before any dialog registers on it and before
        // setActivityCallback forwards results to it.
        callbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // Dispatches on the action type last set by a public entry point. Types
                        // with no case here, such as 3 and 6, finish the login without any
                        // follow-up.
                        switch (actiontype) {
                            case FB_ACTION_TYPE_LOGIN:
                                // A plain-login result goes to the server exchange only while
                                // userLogin has marked a login in progress.
                                if(!islogining) {
                                    return;
                                }
                                userlogin2game(loginResult.getAccessToken());
                                break;
                            case FB_ACTION_TYPE_LOGIN_AND_GET_FRIEND:
                                doGetfriendsInfo(loginResult.getAccessToken());
                                break;
                            case FB_ACTION_TYPE_LOGIN_AND_GET_MYINFO:
                                doGetMyinfo(loginResult.getAccessToken());
                                break;
                            case FB_ACTION_TYPE_BIND_USER:
                                bindAccount2game(loginResult.getAccessToken());
                                break;
                        }
                    }

                    @Override
                    public void onCancel() {
                        // Cancel reports code 6 and SDK errors code 5, both to the init callback
                        // whatever the action type.
                        sIsLogined = false;
                        callback.onFailed(6, "login cancel");

                    }

                    @Override
                    public void onError(FacebookException error) {
                        sIsLogined = false;
                        callback.onFailed(5, error.getMessage());
                    }
                });

        // Every logEvent overload uses this logger, so none may run before initSDK.
        logger = AppEventsLogger.newLogger(mActivity);

        handleDeepLinkData();

		setActivityCallback();
		// The success callback (code 0) runs before mIsInited is set.
		callback.onSuccessed(0, "init success");
		mIsInited = true;
		return mIsInited;
	}

    /**
     * Stores the launch intent's URI, or else the App Links target URL, under "DeepLinkData" in
     * preferences named after the package. Deferred app-link data is only logged, and every
     * exception is swallowed so init goes on.
     */
    private static void handleDeepLinkData()
    {
        try {
            Uri appLinkData = mActivity.getIntent().getData();
            if (appLinkData != null) {
                Log.d(LOG_TAG, "appLinkData：" + appLinkData.toString());
                saveDeepLinkData(appLinkData.toString());
            } else {
                appLinkData = AppLinks.getTargetUrlFromInboundIntent(mActivity, mActivity.getIntent());
                if (appLinkData != null) {
                    Log.d(LOG_TAG, "appLinkData1: " + appLinkData.toString());
                    saveDeepLinkData(appLinkData.toString());
                }
            }

            AppLinkData.fetchDeferredAppLinkData(mActivity,
                    new AppLinkData.CompletionHandler() {
                        @Override
                        public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                            try {
                                if (appLinkData != null) {
                                    Log.w(LOG_TAG, "appLinkData2:" + appLinkData.getRef());
                                }

                            } catch (Exception e) {
                            }
                        }
                    }
            );
        } catch (Exception e) {

        }

    }

    /**
     * apply() writes the preference in the background; a later read in the same process already
     * sees the new value.
     */
    private static void saveDeepLinkData(String data) {
        mActivity.getSharedPreferences(mActivity.getPackageName(),
                Activity.MODE_PRIVATE)
                .edit()
                .putString("DeepLinkData", data)
                .apply();
    }

    /**
     * Sends result 22 as {"userid": token user id, "callbackHandler": _callbackHandler}; a JSON
     * error only prints a stack trace.
     */
    private static void bindAccount2game(AccessToken currentAccessToken) {
        JSONObject loginResJson = new JSONObject();
        try {
            loginResJson.put("userid", currentAccessToken.getUserId());
            loginResJson.put("callbackHandler", _callbackHandler);
            UserFacebook.actionResult(22,loginResJson.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

	/**
	 * 获取用户信息
	 *
	 */
	protected static void doGetMyinfo(AccessToken currentAccessToken) {
		
		// Uses the fields string saved by getMyinfo. The response must carry picture.data.url,
		// name and id; if any is missing the exception path sends "{}".
		GraphRequest request = GraphRequest.newMeRequest(currentAccessToken,new GraphRequest.GraphJSONObjectCallback(){

			@Override
			public void onCompleted(JSONObject response,
					GraphResponse graphResponse) {
				if(graphResponse.getError() != null){
					// 出错
					returnMyInfoDataToGame("{}");
				}else{
					try{
						
						String fbpicurl = response.getJSONObject("picture").getJSONObject("data").getString("url");
						if(!"".equals(fbpicurl) && cfgFacebookReturnUrlUseHttp){
							fbpicurl = fbpicurl.replace("https://", "http://");
						}

						JSONObject datajson = new JSONObject();
						datajson.put("name", response.getString("name"));
						datajson.put("id", response.getString("id"));
						datajson.put("picture", fbpicurl);
						// A successful profile read also replaces the stored user id with the
						// Graph id.
						sUid = response.getString("id");
						
						returnMyInfoDataToGame(datajson.toString());
					}catch(Exception e){
						returnMyInfoDataToGame("{}");
					}
				}
			}
			
		});
		Bundle parameters = new Bundle();
		parameters.putString("fields", fbParms_getmyinfo);
		request.setParameters(parameters);
		request.executeAsync();
	}
	

	public static boolean isInited() {
		return mIsInited;
	}
	

	public static boolean isLogined() {
		return sIsLogined;
	}

	/**
	 * Returns false when there is no active network or when the lookup throws, so a failure reads
	 * as offline.
	 */
	public static boolean networkReachable(Context context) {
		try {
			ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
			if (networkInfo != null) {
				return networkInfo.isAvailable();
			}
			return false;
		} catch (Exception e) {
			Log.e("getActiveNetworkInfo", e.getMessage());
			e.printStackTrace();
		}
		return false;
	}


	/**
	 * Registers with PluginWrapper so activity results reach this class; every other lifecycle
	 * hook is a no-op.
	 */
	private static void setActivityCallback() {
		PluginWrapper.setActivityCallback(new IActivityCallback() {
			@Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                Log.d(LOG_TAG, "requestCode: " + requestCode
						+ ", resultCode: " + resultCode);
				// Request code 14 is the one shareToMessenger passes to startActivityForResult; a
				// result code of 0 with a stored share callback reports result 23 with success 1.
				if (requestCode == 14 && resultCode == 0) {

                    //share success action result
                    if (_ShareCallback != null) {

                        JSONObject PluscloudShare = new JSONObject();
                        try {
                            PluscloudShare.put("success", 1);
                            PluscloudShare.put("callbackHandler", callbackHandler == -9 ? callbackHandlerStr : callbackHandler);
                            _ShareCallback.onSuccessed(23, PluscloudShare.toString());

                        } catch (Exception e) {
                            e.printStackTrace();
                            _ShareCallback.onFailed(1, "callbackHandler fail");
                        }
                    }
                }
                // Every result, including code 14, is then handed to the CallbackManager so the
                // login, share and invite dialogs get their outcomes.
                callbackManager.onActivityResult(requestCode, resultCode, data);
            }

			@Override
            public void onNewIntent(Intent intent) {
            }

			@Override
            public void onBackPressed() {}
			@Override
            public void onWindowFocusChanged(boolean hasFocus) {}
			@Override
            public void onStop() {}
			@Override
            public void onStart() {}
			@Override
            public void onSaveInstanceState(Bundle outState) {}
			@Override
            public void onResume() {}
			@Override
            public void onRestart() {}
			@Override
            public void onPause() {}
			@Override
            public void onDestroy() {}
			@Override
            public void onCreate(Bundle savedInstanceState) {}
			@Override
            public void onConfigurationChanged(Configuration newConfig) {}

            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            }
        });
	}

	public static void setDebugMode(boolean debug) {
        mDebug = debug;
	}
	
	public static void setLogined(boolean logined) {
        sIsLogined = logined;
	}


	/**
	 * Picks the read permissions from the init flags: neither flag asks for public_profile, email
	 * only adds email, friends only adds user_friends, both add both. A current unexpired token
	 * holding the needed permissions goes straight to the server exchange; otherwise the login
	 * dialog opens and its result returns through the callback registered in initSDK. Example:
	 * email needed and the token holds only public_profile, so the dialog asks for public_profile
	 * and email.
	 */
	public static void userLogin(Activity activity, final ILoginCallback callback) {
		_mLoginCallback = callback;
		actiontype = FB_ACTION_TYPE_LOGIN;
        islogining = true;
		
		AccessToken loginAccessToken = AccessToken.getCurrentAccessToken();

		if(!needEmailWhenlogin && !needFriendsWhenlogin){
			//只登录
			if (loginAccessToken != null && !loginAccessToken.isExpired()) {
				userlogin2game(loginAccessToken);
			} else {
				LoginManager.getInstance().logInWithReadPermissions(activity,
						Arrays.asList("public_profile"));
			}
		}else{
			//判断是否需要邮箱或者其他权限
			if(needEmailWhenlogin && !needFriendsWhenlogin){
				if (loginAccessToken != null && !loginAccessToken.isExpired()) {
					if (loginAccessToken.getPermissions().contains("email")) {
						userlogin2game(loginAccessToken);
					} else {
						LoginManager.getInstance().logInWithReadPermissions(
								activity,
								Arrays.asList("public_profile","email"));
					}
				} else {
					LoginManager.getInstance().logInWithReadPermissions(activity,
							Arrays.asList("public_profile","email"));
				}
				// Returns so that the combined both-flags branch below does not run as well.
				return;
			}
			//判断好友权限
			if(needFriendsWhenlogin && !needEmailWhenlogin){
				if (loginAccessToken != null && !loginAccessToken.isExpired()) {
					if (loginAccessToken.getPermissions().contains("user_friends")) {
						userlogin2game(loginAccessToken);
					} else {
						LoginManager.getInstance().logInWithReadPermissions(
								activity,
								Arrays.asList("public_profile", "user_friends"));
					}
				} else {
					LoginManager.getInstance().logInWithReadPermissions(activity,
							Arrays.asList("public_profile", "user_friends"));
				}
				return;
			}

			// Reached only when both needEmailWhenlogin and needFriendsWhenlogin are true.
			if (loginAccessToken != null && !loginAccessToken.isExpired()) {
				if (loginAccessToken.getPermissions().contains("email") && loginAccessToken.getPermissions().contains("user_friends"))
				{
					userlogin2game(loginAccessToken);
				} else {
					LoginManager.getInstance().logInWithReadPermissions(
							activity,
							Arrays.asList("public_profile", "user_friends","email"));
				}
			} else {
				LoginManager.getInstance().logInWithReadPermissions(activity,
						Arrays.asList("public_profile", "user_friends","email"));
			}

		}

	}

    /**
     * Copies the token's user id and token string into the fields sent as rsdk_param, then runs
     * the server exchange with the callback stored by userLogin.
     */
    private static void userlogin2game(AccessToken loginAccessToken) {
        r_pid =loginAccessToken.getUserId();
        r_token = loginAccessToken.getToken();
        System.out.println("FB-USERID-->" + r_pid);
        getAccessToken(mActivity, getInfo(),_mLoginCallback);
	}
	
	/**
	 * A null map fails with code 1 "data is null"; data that does not parse as JSON fails with
	 * code 1 "data error". "useMessenger" set to "1" takes the intent path, and any other value or
	 * no key opens the share dialog.
	 */
	public static void share(Activity activity,
	Hashtable<String, String> paramMap, final ILoginCallback callback) {
		if (paramMap == null) {
			callback.onFailed(1, "data is null");
			return;
		}
		String dataStr = paramMap.get("data");
		JSONObject data;
		try {
			data = new JSONObject(dataStr);
		} catch (Exception e) {
			e.printStackTrace();
			callback.onFailed(1, "data error");
			return;
		}

        if(data.has("callbackHandler"))
        {
            try {
                // A JSON integer comes back as Integer and is stored. A string, or a number such
                // as 7.5, fails the cast, so its text, like "7.5", goes to callbackHandlerStr.
                callbackHandler = (Integer) data.opt("callbackHandler");
            }catch (Exception e)
            {
                Log.d(LOG_TAG,"callbackHandler is string");
                callbackHandlerStr = data.optString("callbackHandler");
            }

        }
        Log.d(LOG_TAG,data.toString()+"--------->");
        Log.d(LOG_TAG,"callbackHandler:"+(callbackHandler == -9 ? callbackHandlerStr:callbackHandler));
		String useMessenger = data.optString("useMessenger", "0");
		//useMessenger	(optional) "1" or "0". "1" means you want to use messenger in sharing.
		if ("1".equals(useMessenger)){
			Log.d(LOG_TAG, "share to Messenger");
			shareToMessenger(data,callback);
		}else {

			// Missing keys give empty strings from optString, so the content is built with empty
			// title, description and URIs rather than failing here.
			ShareLinkContent shareLinkContent = new ShareLinkContent.Builder()
					.setContentTitle(data.optString("caption"))
					.setContentDescription(data.optString("description"))
					.setContentUrl(Uri.parse(data.optString("link")))
					.setImageUrl(Uri.parse(data.optString("picture"))).build();

			ShareDialog shareDialog = new ShareDialog(activity);
			// Dialog results arrive through onActivityResult and the CallbackManager: success
			// sends 23 with the handler, cancel code 2, error code 1.
			shareDialog.registerCallback(callbackManager,
					new FacebookCallback<Sharer.Result>() {
						@Override
						public void onSuccess(Sharer.Result result) {
							Log.d(LOG_TAG,"share result:"+result.getPostId());
							JSONObject PluscloudShare = new JSONObject();
							try {

								PluscloudShare.put("success", 1);
								PluscloudShare.put("callbackHandler", callbackHandler == -9 ? callbackHandlerStr : callbackHandler);
								callback.onSuccessed(23, PluscloudShare.toString());

							} catch (Exception e) {

								e.printStackTrace();
								callback.onFailed(1, "callbackHandler fail");
							}
						}

						@Override
						public void onCancel() {
							callback.onFailed(2, "SHARE CANCEL");

						}

						@Override
						public void onError(FacebookException error) {

							callback.onFailed(1, error.getMessage());
						}

					});
			shareDialog.show(shareLinkContent);
		}
	}

	/**
	 * Sends a plain-text intent restricted to package com.facebook.orca through a chooser, using
	 * mActivity rather than the activity given to share. Request code 14 makes setActivityCallback
	 * report the outcome to the callback stored here.
	 */
	private static void shareToMessenger(JSONObject data, ILoginCallback callback) {
		_ShareCallback = callback;
		Intent i = new Intent(Intent.ACTION_SEND);
		i.putExtra(Intent.EXTRA_TEXT, data.optString("link"));
		i.putExtra(Intent.EXTRA_SUBJECT, data.optString("caption"));
        i.putExtra(Intent.EXTRA_TITLE, data.optString("caption"));
        i.setPackage("com.facebook.orca");
		i.setType("text/plain");
		mActivity.startActivityForResult(Intent.createChooser(i, "Invite with"), 14);

	}
	/**
	 * Delegates to MessageDialog.canShow for generic-template content; it does not check the
	 * plain-text intent used by shareToMessenger.
	 */
	public static boolean canSendToMessenger(){
		return MessageDialog.canShow(ShareMessengerGenericTemplateContent.class);
	}
	
	/**
	 * The handler must be numeric text: "12" gives 12, while a missing or non-numeric value
	 * throws, is logged, and sends nothing. A valid token sends result 22 at once; otherwise the
	 * action type is set to bind and the login result continues in bindAccount2game.
	 */
	public static void bindAccount(String dataBindAccount) {
        try {
            JSONObject data = new JSONObject(dataBindAccount);
            // 交互需要加上的字段 callbackHandler
            _callbackHandler = Integer.valueOf(data.optString(
                    "callbackHandler"));
            AccessToken loginAccessToken = AccessToken.getCurrentAccessToken();
            if (loginAccessToken != null && !loginAccessToken.isExpired()) {
                bindAccount2game(loginAccessToken);
            } else {
                actiontype = FB_ACTION_TYPE_BIND_USER;
                LoginManager.getInstance().logInWithReadPermissions(mActivity,
                        Arrays.asList("public_profile"));
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "Exception:" + e.getMessage());
        }
	}
	
	/**
	 * Result 31 is always sent: an empty string when email is not enabled, there is no token or
	 * the request fails, else the email field (empty if absent). executeAndWait blocks the calling
	 * thread until the Graph request ends.
	 */
	public static void getUserEmail() {
        if (needEmailWhenlogin) {
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            if (accessToken == null) {
                UserFacebook.actionResult(31,"");
            } else {

                GraphRequest request = GraphRequest.newMeRequest(accessToken,
                        new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject object,
                                                    GraphResponse response) {
                                UserFacebook.actionResult(31,
                                        object == null ? "" : object.optString("email"));
                            }
                        });
                Bundle parameters = new Bundle();
                parameters.putString("fields", "email");
                request.setParameters(parameters);
                request.executeAndWait();
            }
        } else {
            UserFacebook.actionResult(31,"");
        }
	}

	/**
	 * Unparsable input is only logged and returns without a result. The fields string and optional
	 * defaultIcon are kept for doGetfriendsInfo and parserUser.
	 */
	public static void getFriendsInfo(String dataSocialFacebook) {
		try {
			JSONObject friendsData = new JSONObject(dataSocialFacebook);
			fbParms_getfriend = friendsData.optString("fields");
			fbParms_defaultpic = friendsData.has("defaultIcon") ? friendsData.optString("defaultIcon") : "";
			if(fbParms_defaultpic == null){
				fbParms_defaultpic = "";
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
			return;
		}
		// Set before any login dialog opens so the login callback routes on to doGetfriendsInfo.
		actiontype = FB_ACTION_TYPE_LOGIN_AND_GET_FRIEND;
	
		AccessToken loginAccessToken = AccessToken.getCurrentAccessToken();
		if (loginAccessToken != null && !loginAccessToken.isExpired()) {
			if(loginAccessToken.getPermissions().contains("user_friends")){
				doGetfriendsInfo(loginAccessToken);
			}else{
				LoginManager.getInstance().logInWithReadPermissions(
						mActivity,
						Arrays.asList("user_friends", "public_profile"));
			}
		} else {
			LoginManager.getInstance().logInWithReadPermissions(
					mActivity,
					Arrays.asList("user_friends", "public_profile"));
		}
	
	}

	/**
	 * Starts a new list on every call, dropping entries left from an earlier request. An error or
	 * an empty first page sends the current list at once, "[]"; otherwise the raw response JSON
	 * goes to parserFriend so its paging can be followed.
	 */
	private static void doGetfriendsInfo(final AccessToken currentAccessToken){
		sendtogamelist = new ArrayList<JSONObject>();
		
		GraphRequest requestfriends = GraphRequest.newMyFriendsRequest(currentAccessToken, new GraphRequest.GraphJSONArrayCallback(){

			@Override
			public void onCompleted(JSONArray arraydata,
					GraphResponse responsedata) {
					System.out.println(responsedata.toString());
				if(responsedata.getError() != null){
					//出错
					returnFriendDataToGame(sendtogamelist.toString());					
				}else{
					if(arraydata.length() == 0){
						returnFriendDataToGame(sendtogamelist.toString());
					}else{
						parserFriend(responsedata.getJSONObject());
					}
				}
					
			}

		});// end newMyFriendsRequest new GraphJSONArrayCallback
		Bundle parametersfriends = new Bundle();
		
		parametersfriends.putString("fields", fbParms_getfriend);

		requestfriends.setParameters(parametersfriends);
		requestfriends.executeAsync();
	}

	/**
	 * ArrayList.toString joins the entries with ", ", which still forms a JSON array such as
	 * [{"name":"A","id":"1","picture":""}, {...}].
	 */
	private static void returnFriendDataToGame(String data) {
		SocialFacebook.actionResult(26, data);
	}

	/**
	 * A null page, or one without a "data" array, ends the chain without sending result 26.
	 */
	private static void parserFriend(JSONObject mJsonResult) {
		if (mJsonResult == null)
			return;
		else {
			try {
				JSONArray data = mJsonResult.getJSONArray("data");
				parserUser(data);
				JSONObject paging = mJsonResult.optJSONObject("paging");
				parserNextUser(paging);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * With a "next" url, that page is fetched on a new thread and parsed into the same list, so
	 * result 26 is only sent after the last page, the one without "next" or without paging. An
	 * empty "next" returns without sending anything.
	 */
	private static void parserNextUser(JSONObject paging) {
	
	
		try {
			if (paging != null && paging.has("next")) {
				final String nextUrl = paging.getString("next");
				if (nextUrl.equals("")) {
					return;
				}
				// The next page is fetched on its own thread because httpRequst blocks on the
				// network.
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						httpRequst(nextUrl);
					}
				});
				thread.start();
			}else{
				returnFriendDataToGame(sendtogamelist.toString());
			}
		} catch (JSONException e) {
			
			e.printStackTrace();
		}


	}

	/**
	 * Blocking GET of a paging URL; the parsed page goes back into parserFriend, so pages repeat
	 * until one has no "next". BasicResponseHandler throws for status codes of 300 and above, and
	 * any exception here is only printed, so no result is sent for that chain. The connection
	 * manager is shut down in every case.
	 */
	public static void httpRequst(String nextUrl) {
	
		HttpClient client = new DefaultHttpClient();
		try {
			HttpGet requset = new HttpGet(nextUrl);
			BasicResponseHandler myHandler = new BasicResponseHandler();
			String response = client.execute(requset, myHandler);
			JSONObject para = new JSONObject(response);
			parserFriend(para);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
	}

	/**
	 * Builds one {name, id, picture} entry per friend; an entry missing name or id throws, is
	 * skipped, and the loop goes on with the rest.
	 */
	private static void parserUser(JSONArray data) {
		if (data == null)
			return;

		for (int i = 0; i < data.length(); i++) {
			try {
				JSONObject o = data.getJSONObject(i);
				String fbpicurl = "";

				if (o.optJSONObject("picture") != null) {
					fbpicurl = o.optJSONObject("picture").optJSONObject("data")
							.getString("url");
				}
				
				// The http rewrite runs before the default-icon check below, so a replacement icon
				// URL is never rewritten.
				if(!"".equals(fbpicurl) && cfgFacebookReturnUrlUseHttp){
					fbpicurl = fbpicurl.replace("https://", "http://");
				}else{
					//保留https
				}

				if(fbParms_defaultpic != null && !"".equals(fbParms_defaultpic)){
					if(fbpicurl.endsWith(".gif") || fbpicurl.endsWith(".GIF") || fbpicurl.indexOf(".gif?") > 0 || fbpicurl.indexOf(".GIF?") > 0){
						//用指定的图片
						fbpicurl = fbParms_defaultpic;
					}
				}

                JSONObject dataitem = new JSONObject();
                dataitem.putOpt("name", o.getString("name"));
                dataitem.putOpt("id", o.getString("id"));
                dataitem.putOpt("picture", fbpicurl);
				addfriendsInfo(dataitem);					
				
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * 添加一个好友到待发送的数组
	 * 
	 * @param dataitem
	 */
	private static void addfriendsInfo(JSONObject dataitem) {
		// Creates the list on demand, since parserUser can be reached through httpRequst without
		// the list having been set.
		if (FacebookWrapper.sendtogamelist == null) {
			sendtogamelist = new ArrayList<JSONObject>();
		}
		sendtogamelist.add(dataitem);
	}
	
	
	/**
	 * Unparsable input is only logged and returns without a result. A token holding the email
	 * permission queries the profile at once; otherwise a public_profile login starts, and the
	 * my-info action type set below routes its result to doGetMyinfo.
	 */
	public static void getMyinfo(String dataSocialFacebookMyinfo) {
		try {
			JSONObject myinfo = new JSONObject(dataSocialFacebookMyinfo);
			fbParms_getmyinfo = myinfo.optString("fields");
			fbParms_defaultpic = myinfo.has("defaultIcon") ? myinfo.optString("defaultIcon") : "";
			if(fbParms_defaultpic == null){
				fbParms_defaultpic = "";
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
			return;
		}
		actiontype = FB_ACTION_TYPE_LOGIN_AND_GET_MYINFO;
		AccessToken loginAccessToken = AccessToken.getCurrentAccessToken();
		if (loginAccessToken != null && !loginAccessToken.isExpired()) {
			if(loginAccessToken.getPermissions().contains("email")){
				doGetMyinfo(loginAccessToken);
			}else{
				LoginManager.getInstance().logInWithReadPermissions(
						mActivity,
						Arrays.asList("public_profile"));
			}
		} else {
			LoginManager.getInstance().logInWithReadPermissions(
					mActivity,
					Arrays.asList("public_profile"));
		}
	}


	/**
	 * Result 29 carries either the profile JSON or "{}" on any failure.
	 */
	private static void returnMyInfoDataToGame(String data) {
		Log.d(LOG_TAG, data);
		SocialFacebook.actionResult(29, data);
	}

	/**
	 * Opens a game-request dialog on mActivity; data that does not parse is only printed and no
	 * dialog opens. Success sends result 24 as {"code":0,"data":{"result":"0","uid":[recipient
	 * ids]}}; error sends {"code":-1,"errorMsg":...}; cancel is only logged.
	 */
	public static void inviteFriends(Map<String, String> paramMap) {
		Log.d(LOG_TAG, paramMap.toString());
		String dataInvite = paramMap.get("data");
		try {
			JSONObject data = new JSONObject(dataInvite);
			GameRequestDialog gameRequestDialog = new GameRequestDialog(
					mActivity);
			gameRequestDialog.registerCallback(callbackManager,
					new FacebookCallback<GameRequestDialog.Result>() {

						@Override
						public void onSuccess(GameRequestDialog.Result result) {
							JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.putOpt("code", 0);
                                JSONObject mJsonObjectInvite = new JSONObject();
                                mJsonObjectInvite.putOpt("result", "0");

                                JSONArray req_rec_arr = new JSONArray(result.getRequestRecipients());
                                mJsonObjectInvite.putOpt("uid", req_rec_arr);
                                jsonObject.putOpt("data", mJsonObjectInvite);

                                SocialFacebook.actionResult(24, jsonObject.toString());
                            } catch (JSONException e) {
                                Log.e(LOG_TAG,"Success->>"+e.getMessage());
                            }
                        }

						@Override
						public void onCancel() {
							Log.i(LOG_TAG, "Invite onCanceled");
						}

						@Override
						public void onError(FacebookException e) {
							JSONObject jsonObject = new JSONObject();
                            try {
                                jsonObject.putOpt("code", -1);
                                jsonObject.putOpt("errorMsg", e.getMessage());

                                SocialFacebook.actionResult(24, jsonObject.toString());
                            } catch (JSONException e1) {
                                Log.e(LOG_TAG,"Error->>"+e1.getMessage());
                            }
                        }
					});

			String message = data.optString("message");
			// An empty or missing message falls back to "PLAY WITH ME".
			if("".equals(message)){
				message = "PLAY WITH ME";
			}
			Log.d(LOG_TAG, message);

			final GameRequestContent content = new GameRequestContent.Builder().setMessage(message).build();
			gameRequestDialog.show(content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * These overloads pass straight to the AppEventsLogger created in initSDK.
	 */
	public static void logEvent(String eventName) {
		logger.logEvent(eventName);
	}

	public static void logEvent(String eventName, Bundle prarms){
		logger.logEvent(eventName,prarms);
	}

	public static void logEvent(String eventName,double value){
		logger.logEvent(eventName,value);
	}

	public static void logEvent(String eventName,double value,Bundle prarms){
		logger.logEvent(eventName,value,prarms);
	}

}
