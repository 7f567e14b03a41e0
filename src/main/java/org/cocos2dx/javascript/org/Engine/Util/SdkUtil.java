/*
 * Bridges the game engine's scripts and a platform SDK through static state. Commands go out
 * through visitCmd to PlatformUtil. Replies come back through the listener that initSDK installs,
 * then pass through cmdRespon and cmdResult to GameEngineFactory.CmdResult. Script callbacks are
 * registered with GameEngineFactory as function ids, names or JSON descriptors. initAppInstance
 * must run before initSDK, cmdResult and copyToClipboard, because they read _appInstance. The
 * useSdk flag short-circuits initSDK and makes the id getters return "000".
 */
package org.cocos2dx.javascript.org.Engine.Util;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.peltetra.framework.cmd.Constants;
import com.peltetra.framework.cmd.PlatformListener;
import com.peltetra.framework.cmd.PlatformUtil;
import com.peltetra.framework.controller.impl.RSDKPlatform;
import com.peltetra.framework.controller.info.AnalyticsInfo;

import org.cocos2dx.javascript.Util.GameEngineFactory;
import org.json.JSONException;
import org.json.JSONObject;

public class SdkUtil {
	/**
	 * Assigned only in initSDK, after the useSdk and network checks have both passed.
	 */
	private static RSDKPlatform mRSDKPlatform;
	private static AnalyticsInfo _payAnalyticsInfo;

	public static String _currentLoginPluginId = "0";

	private static int luaFunctionId;
	private static int switchLuaFunctionId = -1;

	private static int payLuaFunctionId;
	private static int bindAccountLuaFunctionId;

	// ----------- SDK相关 -----------------------------

    private static AppActivity _appInstance;

    private static boolean _initSdkFlag;

    private static String appKey = "YOUR_APP_KEY";
    private static String appSecret = "YOUR_APP_SECRET";
    private static String privateKey = "YOUR_PRIVATE_KEY";

	private static UpdateOnlineTimer _updateOnlineTimer;
	private static int _gameUserID = -1;
	private static int _gameServerID = -1;

	private static String confirmText = "confirm";
	private static String cancelText = "cancel";
	private static String quitText = "quit";
	public static boolean useSdk = true;

	public static void downloadNewPackage(String url) {
	}

    public static void print(String s){
        System.out.println("======sdkLog======="+ s);
    }

	/**
	 * The string that PlatformUtil.visitCmd returns is dropped here, and a JSONException reaches
	 * the caller.
	 */
	public static void visitCmd(final String cmd,String info) throws JSONException {
        print("=============WXB(visitCmd)============cmd："+cmd+"  ========info："+info);
        PlatformUtil.visitCmd(cmd,info);
		Log.d("debug","cmd====>"+cmd);
	}

	/**
	 * This is the entry point the SDK listener calls for every reply; it logs the reply and hands
	 * it to cmdResult.
	 */
	public static void cmdRespon(String cmd,String code,String info){
        print("=============WXB(cmdRespon)============cmd："+cmd+"     ============code："+code+"  ========info："+info);
		cmdResult(cmd,code,info);
	}

	/**
	 * The id is registered as its decimal string, so 12 becomes "12", on the same channel that
	 * registerListenFunc uses for names.
	 */
	public static void registerListenFuncID(int funcId){
        SdkUtil.print("listenFunctionid=["+funcId+"]");
        GameEngineFactory.getInstance().resigterFunc(String.valueOf(funcId));
	}

	/**
	 * The registered string is a JSON object such as
	 * {"listenFunctionName":"f","listenClassName":"C"}.
	 */
	public static void registerUnityListenFuncID(String funcName,String className) {
		JSONObject obj = new JSONObject();
		try {
            obj.put("listenFunctionName",funcName);
            obj.put("listenClassName",className);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// If building the JSON fails, a partly filled object is registered.
		GameEngineFactory.getInstance().resigterFunc(obj.toString());
	}

    public static void registerListenFunc(String funcName){
        SdkUtil.print("listenFunction=["+funcName+"]");
        GameEngineFactory.getInstance().resigterFunc(funcName);
    }

	/**
	 * _appInstance is passed along as the context, so initAppInstance must already have run.
	 */
	public static void cmdResult(String cmd,String code,String info){
		SdkUtil.print("cmdRespon cmd=["+cmd+"], code=["+code+"], info=["+info+"]");
		GameEngineFactory.getInstance().CmdResult(_appInstance,cmd,code,info);
	}
	public static void initAppInstance(AppActivity appInstance)
	{
		_appInstance = appInstance;
	}
	public static void onResume() {

	}

	public static void onPause() {

	}

	/**
	 * Reads _appInstance rather than its argument, so initAppInstance must come first.
	 */
	public static void initSDK(AppActivity activity) {
		Log.d("debug","AppActivity====>"+ _appInstance);
		Log.d("debug","AppActivity====>"+ _appInstance.toString());

		_initSdkFlag = false;

		// With the SDK turned off, the method returns before the network check, so no dialog is
		// shown and the SDK is not initialized.
		if (!SdkUtil.useSdk)	{
			return;
		}

		// The dialog appears only when Wi-Fi and mobile data are both unavailable. Both of its
		// buttons end the process through System.exit, so the SDK is not initialized in that run.
		if (!GameDotUtil.isWiFi(_appInstance) && !GameDotUtil.isMobileData(_appInstance))
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(_appInstance);
			builder.setMessage("您当前的网络不可用，请打开网络重新登录游戏");
			builder.setTitle("提示");
			builder.setIcon(android.R.drawable.ic_dialog_info);
			builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Intent intent;
					// Above API level 10 the public wireless-settings action is used; older
					// releases open the settings component directly.
					if (Build.VERSION.SDK_INT > 10) {
						intent = new Intent(
								android.provider.Settings.ACTION_WIRELESS_SETTINGS);
					} else {
						intent = new Intent();
						ComponentName comp = new ComponentName(
								"com.android.settings",
								"com.android.settings.WirelessSettings");
						intent.setComponent(comp);
						intent.setAction("android.intent.action.VIEW");
					}
					// The settings screen is started before the exit, so the user can turn the
					// network on and relaunch.
					SdkUtil._appInstance.startActivity(intent);
					System.exit(0);
				}
			});

			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					System.exit(0);
				}
			});
			builder.show();
			return;
		}

		mRSDKPlatform = RSDKPlatform.getInstance();
		// Each SDK callback is routed to cmdRespon, which closes the loop that visitCmd opened.
		PlatformListener listener = new PlatformListener(){
			public void callback(String cmd,String code,String info){
				SdkUtil.cmdRespon(cmd,code,info);
			}
		};
		PlatformUtil.initSDK(_appInstance,appKey,appSecret,privateKey,listener);
		Log.d("debug", "initSDK====>" );
	}

	/**
	 * Returns "000" when the SDK is off, when the SDK returns an empty string, or when a
	 * JSONException is thrown.
	 */
	public static String getBaseAppId() {
        SdkUtil.print("======获取母包id");
		if (!SdkUtil.useSdk)
		{
			return "000";
		}

		try {
			String baseAppId = PlatformUtil.visitCmd(Constants.SDK_CMD_GET_BASE_APP_ID,"");
			if(baseAppId .equals("")){
				baseAppId = "000";
			}
			return baseAppId;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "000";
	}

	public static String getSubAppId() {
        SdkUtil.print("======获取子渠道id");
		if (!SdkUtil.useSdk)
		{
			return "000";
		}
		try {
			String subAppId  = PlatformUtil.visitCmd(Constants.SDK_CMD_GET_SUB_APP_ID,"");
			// The literal "subappid" is also mapped to "000", just like an empty reply.
			if(subAppId .equals("") || subAppId.equals("subappid")){
					subAppId = "000";
			}
			return subAppId;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return "000";
	}

	public static String getUseSdk(){
		SdkUtil.print("getUseSdk===="+useSdk);
		// The boolean is turned into the string "true" or "false" by concatenation.
		return useSdk+"";
	}
	
	//复制到剪切板
	public static void copyToClipboard(String info) throws JSONException{
		JSONObject optionObj = new JSONObject(info);
	    final String strText = optionObj.getString("msg");
	    final Context context = _appInstance;

		Runnable copyRunnable = new Runnable() {
			@Override
			public void run() {
				ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData clip = ClipData.newPlainText("Copied Text", strText);
				clipboard.setPrimaryClip(clip);
			}
		};

		// The clipboard write is posted to the UI thread and is not run on the caller's thread.
		_appInstance.runOnUiThread(copyRunnable);
	}

	/**
	 * 获取时间戳(精确到毫秒)
	 * */
	public static void unixtimestamp(String flag){
		// The flag is printed with the millisecond count right after it and no separator, so "t"
		// prints "t" followed by the digits.
		System.out.println(flag+System.currentTimeMillis());
	}


	/** sdk退出游戏 **/
	public static void exitGame() {
		try {
			// Any exception from the exit command is swallowed, so the caller never sees a
			// failure.
			PlatformUtil.visitCmd(Constants.SDK_CMD_EXITGAME,"");
		} catch (Exception e) {
		}
	}

	/**
	 * 获取APK拓展文件信息
     */
	public static String getAPKExpansionFilesInfo(){
		return  AppActivity.getAPKExpansionFilesInfo();
	}

	public static void openURL(String arg){
	}

}
