/*
 * Hosts the Cocos2d-x game as the main Android Activity and gives game code a static bridge into
 * it. The constructor stores itself in the static instance field, so static helpers such as
 * showAlert, openURL, hideSplash and the expansion-file lookup act on the most recently created
 * activity. onCreate lays a full-screen splash over the engine view and initialises SdkUtil and
 * GameDotUtil. Lifecycle callbacks are forwarded to RSDKPlatform after the superclass call, mostly
 * only while SdkUtil.useSdk is true. Alerts travel from showAlert through a Handler message to a
 * dialog whose button press calls back into the script engine.
 */
package org.cocos2dx.javascript.org.Engine.Util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.moonjoy.popcoin.R;
import com.peltetra.framework.controller.impl.RSDKPlatform;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.javascript.Util.GameEngineFactory;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONException;
import org.json.JSONObject;

public class AppActivity extends Cocos2dxActivity {
    /**
     * Set in the constructor, so it refers to the most recently created activity; every static
     * helper below dereferences it.
     */
    public static AppActivity instance;
    private static final String TAG = AppActivity.class.getSimpleName();
    /**
     * Application context, assigned in onCreate; getAPKExpansionFilesInfo reads it, so it stays
     * null until onCreate has reached that point.
     */
    public static Context ctx;
    public static String token;
    public static String devicesId;
    private static final String EXP_PATH = "/Android/obb/";

    public AppActivity() {
        AppActivity.instance = this;
    }

    private static ImageView sSplashBgImageView;
    /**
     * Millisecond timestamp taken at the start of onCreate; each lifecycle log prints the time
     * elapsed since then, so a logged 120 means 120 ms after onCreate began.
     */
    private static long startTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        startTime = System.currentTimeMillis();

        Log.i(TAG, "AppActivity onCreate: -1:" + startTime);
        // The engine superclass sets up its content first, so the splash added next is layered
        // above the game view.
        super.onCreate(savedInstanceState);

        Log.i(TAG, "AppActivity onCreate: 0:" + (System.currentTimeMillis() - startTime));
        // Relies on instance, which the constructor has already set, because showSplash is static.
        showSplash();

        Log.i(TAG, "AppActivity onCreate: 1:" + (System.currentTimeMillis() - startTime));

        // Keeps the display from sleeping while this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        Log.i(TAG, "AppActivity onCreate: 2:" + (System.currentTimeMillis() - startTime));

        // Must come before initSDK, which receives the same activity; ctx is assigned between the
        // two calls.
        SdkUtil.initAppInstance(instance);

        Log.i(TAG, "AppActivity onCreate: 3:" + (System.currentTimeMillis() - startTime));
        ctx = getApplicationContext();

        Log.i(TAG, "AppActivity onCreate: 4:" + (System.currentTimeMillis() - startTime));
        SdkUtil.initSDK(instance);

        Log.i(TAG, "AppActivity onCreate: 5:" + (System.currentTimeMillis() - startTime));
        // GameDotUtil methods that use the activity, including the version code read by
        // getVersionCode and getAPKExpansionFilesInfo, need this call to have run first.
        GameDotUtil.initAppactivity(this);

        Log.i(TAG, "AppActivity onCreate: 6:" + (System.currentTimeMillis() - startTime));
    }

    @SuppressWarnings("deprecation")
    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        // The chooser asks for a 16-bit RGB 565 colour buffer with no alpha, a 16-bit depth buffer
        // and an 8-bit stencil buffer.
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // 设置surfaceView的模式
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        return glSurfaceView;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "AppActivity onStart: 0:" + (System.currentTimeMillis() - startTime));
        super.onActivityResult(requestCode, resultCode, data);

        Log.i(TAG, "AppActivity onStart: 1:" + (System.currentTimeMillis() - startTime));
        // Without the SDK, only the superclass handles the result.
        if (!SdkUtil.useSdk) {
            return;
        }
        RSDKPlatform.getInstance().onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "AppActivity onStart: 2:" + (System.currentTimeMillis() - startTime));
    }

    @Override
    protected void onStart() {
        Log.i(TAG, "AppActivity onStart: 0:" + (System.currentTimeMillis() - startTime));
        super.onStart();

        // Each lifecycle override calls super first and forwards to RSDKPlatform only when
        // SdkUtil.useSdk is set; when it is false the SDK calls are skipped entirely.
        if (!SdkUtil.useSdk) {
            return;
        }
        Log.i(TAG, "AppActivity onStart: 1:" + (System.currentTimeMillis() - startTime));
        RSDKPlatform.getInstance().onStart();
        Log.i(TAG, "AppActivity onStart: 2:" + (System.currentTimeMillis() - startTime));
    }

    @Override
    protected void onRestart() {
        Log.i(TAG, "AppActivity onRestart: 0:" + (System.currentTimeMillis() - startTime));
        super.onRestart();
        if (!SdkUtil.useSdk) {
            return;
        }
        Log.i(TAG, "AppActivity onRestart: 1:" + (System.currentTimeMillis() - startTime));
        RSDKPlatform.getInstance().onRestart();
        Log.i(TAG, "AppActivity onRestart: 2:" + (System.currentTimeMillis() - startTime));
    }

    @Override
    protected void onResume() {
        Log.i(TAG, "AppActivity onResume: 0:" + (System.currentTimeMillis() - startTime));
        super.onResume();
        if (!SdkUtil.useSdk) {
            return;
        }
        Log.i(TAG, "AppActivity onResume: 1:" + (System.currentTimeMillis() - startTime));
        RSDKPlatform.getInstance().onResume();
        Log.i(TAG, "AppActivity onResume: 2:" + (System.currentTimeMillis() - startTime));

        // SdkUtil gets its own resume after the platform SDK; onPause below keeps the same order.
        SdkUtil.onResume();
        Log.i(TAG, "AppActivity onResume: 3:" + (System.currentTimeMillis() - startTime));
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!SdkUtil.useSdk) {
            return;
        }
        RSDKPlatform.getInstance().onPause();

        SdkUtil.onPause();

    }

    @Override
    protected void onStop() {
        super.onStop();
        if (!SdkUtil.useSdk) {
            return;
        }
        RSDKPlatform.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (!SdkUtil.useSdk) {
            return;
        }
        // The platform method name is used exactly as RSDKPlatform declares it.
        RSDKPlatform.getInstance().onDestory();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent runs before super so that later getIntent calls return this new intent rather
        // than the one that first launched the activity.
        setIntent(intent);
        super.onNewIntent(intent);

        if (!SdkUtil.useSdk) {
            return;
        }

        RSDKPlatform.getInstance().onNewIntent(intent);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        Log.i(TAG, "AppActivity onWindowFocusChanged: 0:" + (System.currentTimeMillis() - startTime));
        super.onWindowFocusChanged(hasFocus);
        Log.i(TAG, "AppActivity onWindowFocusChanged: 1:" + (System.currentTimeMillis() - startTime));

        // Unlike the lifecycle methods above, this forwards to RSDKPlatform even when
        // SdkUtil.useSdk is false.
        RSDKPlatform.getInstance().onWindowFocusChanged(hasFocus);
        Log.i(TAG, "AppActivity onWindowFocusChanged: 2:" + (System.currentTimeMillis() - startTime));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i(TAG, "AppActivity onRequestPermissionsResult: 0:" + (System.currentTimeMillis() - startTime));
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        Log.i(TAG, "AppActivity onRequestPermissionsResult: 1:" + (System.currentTimeMillis() - startTime));

        // Also forwarded without checking SdkUtil.useSdk.
        RSDKPlatform.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.i(TAG, "AppActivity onRequestPermissionsResult: 2:" + (System.currentTimeMillis() - startTime));
    }


    /**
     * 发送get请求
     *
     * @param url：地址
     */
    public static String httpGet(String url) {
        System.out.println("devices===>" + url);
        // Runs on the calling thread and can block for up to the 5000 ms connect timeout plus the
        // 5000 ms read timeout; any failure is caught and null is returned, so callers must handle
        // null.
        BufferedReader reader = null;
        try {
            URL clients = new URL(url);
            // 打开到此 URL 的连接
            URLConnection connection = clients.openConnection();
            // 设置通用的请求属性
            connection.setRequestProperty("accept", "*/*");
            connection.setRequestProperty("connection", "Keep-Alive");
            connection.setRequestProperty("user-agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1;SV1)");
            /**
             * 设置连接超时时间和读取超时时间
             * 设置连接主机超时（单位：毫秒）
             * 设置从主机读取数据超时（单位：毫秒
             */
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.connect();
            // 定义 BufferedReader输入流来读取URL的响应
            reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));

            StringBuffer buffer = new StringBuffer();

            String line = "";
            // readLine strips line terminators, so a body of "a\nb" comes back as "ab".
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }
            return buffer.toString();
        } catch (Exception e) {
            System.out.println("Exception occur when send http get request!");
        } finally {
            // The finally block also runs after the return inside try, so the reader is closed on
            // success as well as on failure.
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Opens the URL in whichever app handles ACTION_VIEW for it; instance must be set, and
     * startActivity throws ActivityNotFoundException when no app matches.
     */
    public static void openURL(String url) {
//定义一个URI对象
        Uri uri = Uri.parse(url);
//通过Intent.ACTION_VIEW设置一个打开动作
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
//通过startActivity()执行该动作
        instance.startActivity(intent);
    }

    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * initialises AppActivity's statics; showAlert only posts a message, and the dialog is built
     * when this handler processes it.
     */
    private static Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            // Only messages with what == 1 build a dialog; every message is still passed to super
            // afterwards.
            if (msg.what == 1) {
                String title = ((Map<String, String>) msg.obj).get("title");
                String msg1 = ((Map<String, String>) msg.obj).get("msg1");
                String btn1str = ((Map<String, String>) msg.obj).get("btn1str");
                String btn2str = ((Map<String, String>) msg.obj).get("btn2str");
                String funcId = ((Map<String, String>) msg.obj).get("funcId");

                AlertDialog.Builder builder = new AlertDialog.Builder(AppActivity.instance);
                // Title and message are set only when they are non-null and non-empty.
                if (title != null && !title.equals("")) builder.setTitle(title);
                if (msg1 != null && !msg1.equals("")) builder.setMessage(msg1);

                // One listener serves both buttons; whichButton is DialogInterface.BUTTON_POSITIVE
                // (-1) or BUTTON_NEGATIVE (-2), so the script function named by funcId receives
                // "-1" or "-2".
                DialogInterface.OnClickListener onClick = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        System.out.println(whichButton);
                        GameEngineFactory.getInstance().callLuaFunctionWithString(instance, funcId, "" + whichButton);
                    }
                };
                // The positive button is always added, even when btn1str is null or empty; the
                // negative one only when btn2str has text.
                builder.setPositiveButton(btn1str, onClick);
                if (btn2str != null && !btn2str.equals("")) builder.setNegativeButton(btn2str, onClick);

                // Not cancelable, so the dialog closes only through a button and funcId is always
                // called back.
                builder.setCancelable(false);
                builder.show();
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Packs the arguments into a map under the fixed keys that handleMessage reads back.
     */
    public static void showAlert(String title, String msg1, String btn1str, String btn2str, String funcId) {
        Message message = new Message();
        message.what = 1;
        Map<String, String> map = new HashMap<String, String>();
        map.put("title", title);
        map.put("msg1", msg1);
        map.put("btn1str", btn1str);
        map.put("btn2str", btn2str);
        // The concatenation turns a null funcId into the string "null".
        map.put("funcId", "" + funcId);
        message.obj = map;
        handler.sendMessage(message);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is consumed here, so onKeyDown does not run exitGame a second time for one press.
        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            System.out.println("key---" + event.getKeyCode());
            SdkUtil.exitGame();

            return true;
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            return super.dispatchKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            SdkUtil.exitGame();
        }
        return super.onKeyDown(keyCode, event);
    }

    // 检测文件
    private static String getAPKExpansionFiles(Context ctx, int mainVersion, int patchVersion) {
        // Returns a JSON object holding mainPath and/or patchPath only for files that exist, so
        // "{}" means the storage is unmounted, the directory is missing or no file was found.
        String packageName = ctx.getPackageName();
        JSONObject obb = new JSONObject();

        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            // 检测保存目录是否存在
            File root = Environment.getExternalStorageDirectory();
            boolean isDirExist = false;
            // Checks the storage root, then <root>/Android/obb/, then the package folder; root
            // switches to the package folder only when all three exist.
            if (new File(root.toString()).exists()) {
                if (new File(root.toString() + EXP_PATH).exists()) {
                    File p = new File(root.toString() + EXP_PATH + packageName);
                    if (p.exists()) {
                        isDirExist = true;
                        root = p;
                    }
                }
            }

            // With version 7 and package a.b the path is <root>/Android/obb/a.b/main.7.a.b.obb; a
            // version of 0 or less skips the check.
            if (isDirExist && mainVersion > 0) {
                // 检测main文件是否存在
                String strPath = root + File.separator + "main." + mainVersion
                        + "." + packageName + ".obb";
                File main = new File(strPath);
                if (main.isFile()) {
                    try {
                        obb.put("mainPath", strPath);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Same existence check for the patch file, stored under the key patchPath.
            if (isDirExist && patchVersion > 0) {
                // 检测patch文件是否存在
                String strPath = root + File.separator + "patch."
                        + mainVersion + "." + packageName + ".obb";
                File patch = new File(strPath);
                if (patch.isFile()) {
                    try {
                        obb.put("patchPath", strPath);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return obb.toString();
    }

    /**
     * Passes the app version code as both the main and the patch version; needs ctx from onCreate.
     */
    public static String getAPKExpansionFilesInfo() {
        int version = getVersionCode(ctx);
        return getAPKExpansionFiles(ctx, version, version);
    }

    /**
     * The ctx argument is not read; the value comes from GameDotUtil, and parseInt throws
     * NumberFormatException when that returns "".
     */
    static public int getVersionCode(Context ctx) {
        return Integer.parseInt(GameDotUtil.getAppVersionCode());
    }

    private static void showSplash() {
        // FIT_XY stretches the image over the whole window regardless of its aspect ratio.
        sSplashBgImageView = new ImageView(instance);
        sSplashBgImageView.setImageResource(R.drawable.popcoin_bg);
        sSplashBgImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // addContentView places the image over the existing content, where it stays until
        // hideSplash.
        instance.addContentView(sSplashBgImageView, new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT));
    }

    public static void hideSplash() {
        // Posted to the UI thread because views may only be changed there; GONE also removes the
        // view from layout, and the null check covers a call made before showSplash.
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (sSplashBgImageView != null) {
                    sSplashBgImageView.setVisibility(View.GONE);
                }
            }
        });
    }
    /**
     * Returns a fixed endpoint for error statistics; getUrlHead returns the one for ordinary
     * statistics.
     */
    public static String getErrorUrlHead(){
        return "https://stats-server.example/tank-global/index.php/?t=initerrorstats";
    }
    public static String getUrlHead(){
        return "https://stats-server.example/tank-global/index.php/?t=addmacstats";

    }
}
