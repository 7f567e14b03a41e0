/*
 * Holds the process-wide SDK state built from a PTRunConfig and hands out the shared managers,
 * network client and system info. init must run before getInstance, which throws while no instance
 * exists. init builds the controller, runs init on every Manager-typed field by reflection, then
 * sends the open action, unless the run is foreign; in that case SystemInfo's advertising-id
 * thread posts HANDLER_MSG_COD_FOREIGN_OPEN to the main-thread handler, which sends it later.
 * release undoes this: it releases the managers, drops queued handler work and the log timer, then
 * clears the instance. The static fields keep the values from the last init even after release.
 */
package com.cyroza.engine.controller;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.cyroza.engine.PTRunConfig;
import com.cyroza.engine.manager.Manager;
import com.cyroza.engine.pingback.StatisticManager;
import com.cyroza.engine.thirdplatform.ThirdPlatformManager;
import com.cyroza.engine.track.TrackManagerImpl;
import com.cyroza.manager.TrackManager;
import com.cyroza.network.NetworkUtil;
import com.cyroza.network.PTNetworkClient;
import com.cyroza.network.PTNetworkClientFactory;
import com.cyroza.service.CyroZaService;
import com.cyroza.utils.DevicesUtils;
import com.cyroza.utils.PTDebug;
import com.cyroza.utils.PTLog;
import com.peltetra.framework.cmd.PlatformUtil;

import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public final class PTController {

    /**
     * Strong static copy of the config context, read by the log report task; getContext reads the
     * soft reference instead.
     */
    public static Context context;
    private static PTController instance;

    public static String appId;
    public static String appKey;
    public static boolean GAME_DEBUG;
    /**
     * When true, init skips the immediate open action, and SystemInfo replaces the hardware
     * identifiers with the advertising-id lookup.
     */
    public static boolean foreign;
    private static final String TAG = "PTController";
    public static final String SDK_VERSION = "1.0.19";

    public static Timer mTimer;
    public static TimerTask mTimerTask;

    private String secretKey;
    public String getSecretKey() {
        return secretKey;
    }

    private int screenOrientation;
    private Map<String, String> extraAttrMap;
    private Toast commonToast;
    private String appLanguage;
    private String channelId;
    private PTNetworkClient defaultClient;
    private ThirdPlatformManager thirdPlatformManager;
    private TrackManager trackManager;
    private SystemInfo systemInfo;
    private StatisticManager statisticManager;

    /**
     * Soft reference, so the context can be cleared under memory pressure, after which getContext
     * throws.
     */
    private SoftReference<Context> contextReference;
    public static final int HANDLER_MSG_COD_FOREIGN_OPEN = 1;

    /**
     * Static and recreated by each constructor, so a later init replaces the handler that earlier
     * work was posted to.
     */
    public static Handler mainThreadHandler;

    private PTController(PTRunConfig engineConfig) {
        contextReference = new SoftReference<>(engineConfig.getContext());
        context = engineConfig.getContext();
        NetworkUtil.setHostAddress(engineConfig);
        GAME_DEBUG = engineConfig.isDebug();
        appId = engineConfig.getAppId();
        appKey = engineConfig.getAppKey();
        secretKey = engineConfig.getSecretKey();
        channelId = engineConfig.getChannelId();
        screenOrientation = engineConfig.getScreenOrientation();
        foreign = engineConfig.isForeign();
        extraAttrMap = engineConfig.getExtraAttributeMap();
        // Prefers the configured locale and falls back to the resources' locale; for example, a
        // configured zh_CN gives "zh".
        appLanguage = engineConfig.getLocale() == null ? engineConfig.getContext().getResources().getConfiguration().locale.getLanguage() : engineConfig.getLocale().getLanguage();

        mainThreadHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                PTDebug.log_operation("------------> msg.what = " + msg.what);

                switch (msg.what) {
                    case HANDLER_MSG_COD_FOREIGN_OPEN:
                        // The advertising ID thread may send this after release.
                        if (instance != null) {
                            instance.sendOpenAction();
                        }
                        break;
                    default:
                        break;
                }
            }
        };

        defaultClient = PTNetworkClientFactory.newClient();
        thirdPlatformManager = new ThirdPlatformManager();
        statisticManager = new StatisticManager();
        trackManager = new TrackManagerImpl();
        // Built last, after foreign and mainThreadHandler are assigned, because SystemInfo's init
        // reads foreign and its advertising-id thread posts to the handler.
        systemInfo = new SystemInfo(engineConfig);
    }

    public void post2MainThread(Runnable r) {
        mainThreadHandler.post(r);
    }

    public void post2MainThreadDelayed(Runnable r, long delay) {
        mainThreadHandler.postDelayed(r, delay);
    }

    /**
     * Runs on the main thread. One Toast is created on the first call and reused, so a new message
     * replaces the text of the toast already shown instead of stacking a second one.
     */
    public void showToast(final String msg) {
        post2MainThread(new Runnable() {
            @Override
            public void run() {
                if (commonToast == null) {
                    commonToast = Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT);
                    commonToast.setGravity(Gravity.CENTER, 0, 0);
                }
                commonToast.setDuration(Toast.LENGTH_SHORT);
                commonToast.setText(msg);
                commonToast.show();
            }
        });
    }

    /**
     * Throws a RuntimeException before init and after release, so every caller depends on that
     * order.
     */
    public static PTController getInstance() {
        synchronized (PTController.class) {
            if (instance == null) {
                throw new RuntimeException("Cannot get PTController instance.");
            }
            return instance;
        }
    }

    public static void init(PTRunConfig engineConfig) {
        PTLog.tag(TAG).i("SDK version : "+SDK_VERSION);

        // Assigns the new controller over any earlier one without releasing the earlier one's
        // managers.
        instance = new PTController(engineConfig);
        if (instance == null) {
            PTLog.tag(TAG).e("PTController instance is null");
        }
        // initManager reads the module fields from the static instance, so it can only run after
        // the assignment above.
        instance.initManager(engineConfig);

        // For foreign runs, the open action instead comes from HANDLER_MSG_COD_FOREIGN_OPEN once
        // the advertising id is known.
        if (!foreign) {
            instance.sendOpenAction();
        }
        if (Constants.DEBUG) {
            instance.getContext().startService(new Intent(instance.getContext(), CyroZaService.class));
        }
    }


    public static void release() {
        if (instance != null) {
            // The managers are released first, while instance is still set, because releaseManager
            // reads the fields from it.
            instance.releaseManager();
            // Queued work and the log report timer call getInstance, so none may outlive the
            // instance.
            mainThreadHandler.removeCallbacksAndMessages(null);
            stopTimer();
            instance = null;
        }
    }

    private static final int HIDE = 0;
    private static final int READY_SHOW = 1;
    private static final int SHOW = 2;
    private static final int READY_HIDDEN = 3;
    // 初始模块
    private void initManager(PTRunConfig engineConfig) {
        Field[] fields = PTController.class.getDeclaredFields();
        for (Field f : fields) {
            f.setAccessible(true);
            try {
                f.getType().asSubclass(Manager.class);
            } catch (ClassCastException cce) {
                continue;
            }

            try {
                Manager m = (Manager) f.get(instance);
                m.init(engineConfig);
            } catch (Exception e) {
                PTDebug.log_warning("Init Manager Failed : " + f.getName());
                PTDebug.log_warning(e);
            }
        }
    }

    // 释放模块
    private void releaseManager() {
        Field[] fields = PTController.class.getDeclaredFields();
        for (Field f : fields) {
            f.setAccessible(true);
            try {
                f.getType().asSubclass(Manager.class);
            } catch (ClassCastException cce) {
                continue;
            }

            try {
                Manager m = (Manager) f.get(instance);
                m.release();
            } catch (Exception e) {
                PTDebug.log_warning("Release Manager Failed : " + f.getName());
                PTDebug.log_warning(e);
            }
        }
    }


    /**
     * Starts a new OPEN trace, sends action 0 with the stored referrer under android_referrer, and
     * two seconds later tracks an OPEN event on the main thread.
     */
    public void sendOpenAction() {
        PTLog.cleanTraceId();
        PTLog.createTraceId("OPEN");
        String referrer = readReferrer();
        Map<String, String> map = null;
        if (referrer != null) {
            map = new HashMap<>();
            map.put("android_referrer", referrer);
            // The referrer is removed once it has been sent, so a stored value rides on one open
            // action only.
            removeReferrer();
        }
        Log.e("StatisticManager：", "sendOpenAction: " + map);
        statisticManager.sendActionInfo(0, map);

        // The delayed runnable calls getInstance when it runs; release clears the handler's queue,
        // so it cannot fire after the instance is gone.
        getInstance().post2MainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                getInstance().getTrackManager().trackEvent(new TrackManager.TrackEvent("OPEN"));
            }
        }, 2000);

    }

    /**
     * Uses the same preferences file and key as readReferrer; commit writes synchronously before
     * returning.
     */
    private void removeReferrer() {
        SharedPreferences sp = getInstance().getContext().getSharedPreferences("CyroZaReferrer", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove("Referrer");
        editor.commit();
    }

    /**
     * Prefers the application context when one exists. An empty string is the default when no
     * referrer is stored.
     */
    private String readReferrer() {
        Context context = getInstance().getContext();
        context = context.getApplicationContext() == null? context : context.getApplicationContext();
        SharedPreferences preferences = context.getSharedPreferences("CyroZaReferrer", Context.MODE_PRIVATE);
        return preferences.getString("Referrer", "");
    }


    /**
     * Throws instead of returning null when the reference was never set or has been cleared.
     */
    public Context getContext() {
        if (contextReference == null) {
            throw new RuntimeException("ContextReference is null.");
        }
        if (contextReference.get() == null) {
            throw new RuntimeException("Cannot get context from reference.");
        }
        return contextReference.get();
    }

    public String getAppId() {
        Log.d(TAG, "getAppId => " + appId);
        return appId;
    }

    public void setAppId(String appId) {
        Log.d(TAG, "setAppId => " + appId);
        PTController.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getAppLanguage() {
        return appLanguage;
    }

    public String getChannelId() {
        return channelId;
    }

    /**
     * Returns null for a key the config did not supply.
     */
    public String getExtraAttribute(String key) {
        return extraAttrMap.get(key);
    }

    public Map<String, String> getExtraAttributeMap() {
        return extraAttrMap;
    }

    public TrackManager getTrackManager() {
        return trackManager;
    }

    public SystemInfo getSystemInfo() {
        return systemInfo;
    }

    public StatisticManager getStatisticManager() {
        return statisticManager;
    }

    public ThirdPlatformManager getThirdPlatformManager() {
        return thirdPlatformManager;
    }

    public PTNetworkClient getClient() {
        return defaultClient;
    }

    public int getScreenOrientation() {
        return screenOrientation;
    }

    /**
     * Replaces any running timer; period is in milliseconds and must be positive, or
     * Timer.schedule throws.
     */
    public static void startTimer(final String timestamp,final String log_level, final String log_key, final String msg, final int period) {

        // Cancelling the previous timer and task first keeps at most one reporting loop running.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }


        // Each run builds one report from the fixed arguments, and reads the device, network and
        // IP details again at that moment.
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                Log.e("日志打点", "开启轮询间隔时间" + period);
                GameClientLogReportBean bean = new GameClientLogReportBean();
                bean.setApp_id(appId);
                bean.setLog_timestamp(timestamp);
                bean.setLog_level(log_level);
                bean.setLog_key(log_key);
                bean.setOs_name("android");
                bean.setOs_version(DevicesUtils.getSystemVersion());
                bean.setDevice_id(DevicesUtils.getDeviceId(context));
                bean.setBrand(DevicesUtils.getDeviceBrand());
                bean.setModel(DevicesUtils.getSystemModel());
                bean.setNetwork_type(DevicesUtils.getNetworkState(context));
                bean.setIp(DevicesUtils.getLocalIpAddress(context));
                bean.setTrace_id(PlatformUtil.getTrace_id());
                bean.setLog_msg(msg);


                ArrayList<GameClientLogReportBean> list = new ArrayList<>();
                list.add(bean);
                Log.e(TAG, "数组     " + list);
                Map<String, String> map = new HashMap<>();
                map.put("app_id", appId);
                // The data value is the list's toString form, so its layout depends on how
                // GameClientLogReportBean formats itself.
                map.put("data", list.toString());
                Log.e(TAG, "数组log===" + msg);
                Log.e(TAG, "数组--" + URLEncoder.encode(NetworkUtil.makeDataString(map)));

                // Action 4 is sent only for a non-empty message; for an empty one the report is
                // built and logged but not sent.
                if (!TextUtils.isEmpty(msg)) {
                    getInstance().getStatisticManager().sendActionInfo(4, map);
                }
            }
        };

        mTimer = new Timer();
        // Delay 0 makes the first report run at once on the Timer's own thread; for example, a
        // period of 60000 then repeats once a minute.
        mTimer.schedule(mTimerTask, 0, period);//每隔 间隔时间 执行一次 run
    }

    /**
     * Does nothing when no timer or task is running; release calls it during teardown.
     */
    public static void stopTimer() {
        Log.e("日志打点", "stopTimer: ");
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }

        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }
}
