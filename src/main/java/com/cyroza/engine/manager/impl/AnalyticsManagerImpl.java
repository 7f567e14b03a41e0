/*
 * Reports user info, tutorial steps and periodic heartbeats to the platform's statistic manager,
 * each as a string map sent with an action code. A game-supplied channel id, kept in the static
 * mChannelID, decides how many copies go out: when it is empty or equal to the local app id, each
 * event is sent once under the local id, and when it differs, a second copy is sent under the
 * game's channel id. analyticsUser with type 0 uploads user info and starts a heartbeat chain. In
 * that chain a Timer fires the first heartbeat after 5 s, then a Runnable on the main-thread
 * handler repeats it every mIntervalMillis. analyticsBI sends one tutorial or heartbeat event on
 * demand and reads mChannelID at call time, while a heartbeat chain keeps the channel id it was
 * started with.
 */
package com.cyroza.engine.manager.impl;

import android.text.TextUtils;
import android.util.Log;

import com.cyroza.engine.controller.PTController;
import com.cyroza.manager.AnalyticsManager;
import com.cyroza.utils.PTLog;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 统计服务 manager 的实现类
 */
public class AnalyticsManagerImpl implements AnalyticsManager {

    private static String TAG = "AnalyticsManagerImpl";
    /**
     * volatile because TimerTodo writes it on a Timer thread while the posted Runnables read it on
     * the main thread; in this class it stays null until the first heartbeat chain fires.
     */
    public static volatile Runnable mRunnable;
    /**
     * Read on every repost, so a new value takes effect from the running chain's next heartbeat;
     * it is unboxed when passed to postDelayed, so it must not be null.
     */
    public static Long mIntervalMillis = 300000L;//每五分钟 心跳
    /**
     * In this class only getGameChannelID writes it, and that method ignores empty input, so once
     * set it stays until another non-empty id replaces it; null or empty means report under the
     * local app id only.
     */
    public static String mChannelID;


    public AnalyticsManagerImpl() {
    }

    /**
     * Only type 0 triggers an upload. Any other value does nothing. Each accepted call also
     * schedules a new heartbeat chain, which replaces the one before.
     */
    @Override
    public void analyticsUser(int type, final GameUserInfo gameUserInfo) {

        /*游戏传入的渠道id与本地渠道id不同时，两边各统计一次*/
        Log.e(TAG, "analyticsUser---->" + type + "---SET_GAME_INFO---->" + gameUserInfo);
        // Runs before the type check, so a call with a non-zero type still goes through these
        // trace calls even though nothing is uploaded.
        PTLog.cleanTraceId();
        PTLog.createTraceId("SET_GAME_INFO");

        if (type == 0) {//上传设置游戏数据
            // Abroad, the work waits 800 ms on a fresh Timer thread and is then posted to the
            // main-thread handler, so uploads and heartbeat scheduling run on the main thread; at
            // home they run at once on the caller's thread. mChannelID is read only when the
            // posted Runnable runs, so an id set within those 800 ms is still used.
            if (PTController.foreign) {//国外
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        //切回主线程运行

                        PTController.getInstance().mainThreadHandler.post(new Runnable() {
                            @Override
                            public void run() {


                                // For example, with local app id "A" and mChannelID "B", the
                                // differing-id path sends two user-info maps, one with app_id "A"
                                // and one with app_id "B", then starts the heartbeat chain.
                                if (TextUtils.isEmpty(mChannelID)) {
                                    Log.e(TAG, "run: mChannelID==null");
                                    sendGameInfoToSDK(gameUserInfo);//平台上传
                                    sendHeartbeat(gameUserInfo);//国内外上传
                                } else {
                                    Log.e(TAG, "setgameinfo本地渠道id--->" + PTController.getInstance().getAppId() + "游戏传入渠道id--->" + mChannelID);
                                    if (!mChannelID.equals(PTController.getInstance().getAppId())) {//渠道id不同--平台统计一次--游戏渠道id----统计一次
                                        sendGameInfoToSDK(gameUserInfo);
                                        gameSendGameInfoToSDK(gameUserInfo);
                                        sendHeartbeat(gameUserInfo);//国内外上传
                                    } else {
                                        sendGameInfoToSDK(gameUserInfo);
                                        sendHeartbeat(gameUserInfo);//国内外上传
                                    }
                                }
                            }
                        });

                    }
                }, 800);

            } else {
                Log.e(TAG, "国内本地渠道id--->" + PTController.getInstance().getAppId() + "游戏传入渠道id--->" + mChannelID);

                // Same three-way choice as the delayed branch, made synchronously; gameUserInfo
                // must be non-null, since every sender reads its fields.
                if (TextUtils.isEmpty(mChannelID)) {
                    sendGameInfoToSDK(gameUserInfo);
                    sendHeartbeat(gameUserInfo);//国内外上传
                } else {
                    if (!mChannelID.equals(PTController.getInstance().getAppId())) {//渠道id不同--平台统计一次--游戏渠道id----统计一次
                        sendGameInfoToSDK(gameUserInfo);
                        gameSendGameInfoToSDK(gameUserInfo);
                        sendHeartbeat(gameUserInfo);
                    } else {
                        sendGameInfoToSDK(gameUserInfo);
                        sendHeartbeat(gameUserInfo);//国内外上传
                    }

                }
            }
        }


    }

    //第一次发送心跳
    private void sendHeartbeat(GameUserInfo gameUserInfo) {
        Log.e(TAG, "mChannelID有值: " + mChannelID);


        // mChannelID is copied into the task now, so the whole chain keeps this value even if
        // getGameChannelID changes it later; the first heartbeat runs 5000 ms later on the Timer's
        // own thread.
        new Timer().schedule(new TimerTodo(mChannelID, gameUserInfo), 5000);

    }

    /**
     * Non-static inner task so it can call the outer instance's private senders; it holds the
     * channel id and user info captured when it was scheduled.
     */
    class TimerTodo extends TimerTask {
        private String channelID;
        private GameUserInfo gameUserInfo;

        public TimerTodo(String channelID, GameUserInfo gameUserInfo) {
            this.channelID = channelID;
            this.gameUserInfo = gameUserInfo;
        }

        @Override
        public void run() {

            Log.v(TAG, "游戏没有传渠道id=======" + channelID);
            PTLog.cleanTraceId();
            PTLog.createTraceId("HEARTBEAT");

            // The first heartbeat is sent straight from the Timer thread; with the 300000 ms
            // interval the following ones come about 305 s, 605 s and so on after scheduling, on
            // the main thread.
            if (TextUtils.isEmpty(channelID)) {
                sendHeartbeatToBI(gameUserInfo);
            } else {
                if (!channelID.equals(PTController.getInstance().getAppId())) {//渠道id不同--平台统计一次--游戏渠道id----统计一次
                    sendHeartbeatToBI(gameUserInfo);
                    gameSendHeartbeatToBI(gameUserInfo, channelID);
                } else {
                    sendHeartbeatToBI(gameUserInfo);
                }
            }
            // Each TimerTodo run stores its Runnable in this one static field. A later run
            // replaces it, and a replaced Runnable stops at its next turn, so only the newest chain
            // goes on and the field is the one handle that removes the pending heartbeat.
            mRunnable = new Runnable() {
                @Override
                public void run() {
                    if (mRunnable != this) {
                        return;
                    }

                    if (TextUtils.isEmpty(channelID)) {
                        sendHeartbeatToBI(gameUserInfo);
                    } else {
                        Log.e(TAG, "ddd本地渠道id--->" + PTController.getInstance().getAppId() + "游戏传入渠道id--->" + channelID);

                        if (!channelID.equals(PTController.getInstance().getAppId())) {//渠道id不同--平台统计一次--游戏渠道id----统计一次
                            sendHeartbeatToBI(gameUserInfo);
                            gameSendHeartbeatToBI(gameUserInfo, channelID);
                        } else {
                            sendHeartbeatToBI(gameUserInfo);
                        }
                    }
                    // The task reposts itself every mIntervalMillis (300000 ms, which is five
                    // minutes) on the main thread until a newer chain replaces it.
                    PTController.getInstance().mainThreadHandler.postDelayed(this, mIntervalMillis);

                }
            };
            // Only the first repeat is posted here; each later one is posted by the Runnable
            // itself.
            PTController.getInstance().mainThreadHandler.postDelayed(mRunnable, mIntervalMillis);
        }
    }

    @Override
    public void analyticsBI(int type, GameUserInfo gameUserInfo) {
        // Types other than 11 and 12 match no case and send nothing; unlike a heartbeat chain,
        // both cases read mChannelID at call time.
        switch (type) {
            case 11://新手引导
                Log.e(TAG, "渠道id" + mChannelID + "----新手引导analyticsBI--- " + type);
                PTLog.cleanTraceId();
                PTLog.createTraceId("TUTORIAL");

                if (TextUtils.isEmpty(mChannelID)) {
                    sendTutorialToBI(gameUserInfo);
                } else {
                    Log.e(TAG, "新手引导本地渠道id--->" + PTController.getInstance().getAppId() + "游戏传入渠道id--->" + mChannelID);
                    // The comparison is written the other way round from analyticsUser but gives
                    // the same outcome: equal or empty sends once, different sends under both ids.
                    if (mChannelID.equals(PTController.getInstance().getAppId())) {
                        sendTutorialToBI(gameUserInfo);
                    } else {
                        sendTutorialToBI(gameUserInfo);
                        gameSendTutorialToBI(gameUserInfo);
                    }
                }
                break;
            case 12://心跳
                // A single heartbeat sent on the caller's thread; it does not start, stop or
                // replace the repeating chain held in mRunnable.
                if (TextUtils.isEmpty(mChannelID)) {
                    Log.d(TAG, "analyticsBI: 9999999999" + mChannelID);
                    sendHeartbeatToBI(gameUserInfo);
                } else {
                    Log.e(TAG, "心跳本地渠道id--->" + PTController.getInstance().getAppId() + "游戏传入渠道id--->" + mChannelID);
                    if (mChannelID.equals(PTController.getInstance().getAppId())) {
                        sendHeartbeatToBI(gameUserInfo);
                    } else {
                        sendHeartbeatToBI(gameUserInfo);
                        gameSendHeartbeatToBI(gameUserInfo, mChannelID);
                    }
                }

                break;
        }
    }

    // 用户信息接口
    private void sendGameInfoToSDK(GameUserInfo gameUserInfo) {
        Log.e(TAG, "setgameinfo ---" + PTController.getInstance().getAppId());
        // Here user_id carries the SDK-side userId and game_user_id the game's gameUserId, whereas
        // the tutorial and heartbeat maps put gameUserId under user_id.
        Map<String, String> extra = new HashMap<>();
        extra.put("app_id", PTController.getInstance().getAppId());//sdk
        extra.put("udid", PTController.getInstance().getSystemInfo().udid);//sdk
        extra.put("user_id", gameUserInfo.userId);//sdk
        extra.put("game_user_id", gameUserInfo.gameUserId);//游戏传入
        extra.put("game_server_id", gameUserInfo.serverId);//游戏传入
        extra.put("regist_time", gameUserInfo.registTime);//游戏传入时间戳
        extra.put("lang", PTController.getInstance().getAppLanguage());//sdk
        PTController.getInstance().getStatisticManager().
                sendActionInfo(1, extra);
    }

    // 新手指引接口
    private void sendTutorialToBI(GameUserInfo gameUserInfo) {

        Log.e(TAG, "新手引导 sendTutorialToBI-->" + PTController.getInstance().getAppId());

        // Raw HashMap, so values are not checked as Strings when put; step goes in with whatever
        // type firstexperienceStep has.
        HashMap extra = new HashMap<>();
        extra.put("user_id", gameUserInfo.gameUserId);//游戏端
        extra.put("channel", PTController.getInstance().getAppId());//sdk
        extra.put("step", gameUserInfo.firstexperienceStep);//游戏端
        extra.put("zid", gameUserInfo.serverId);
        // Whole seconds since the epoch: integer division drops the milliseconds, e.g.
        // 1700000000999 ms becomes "1700000000".
        extra.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        Log.e(TAG, "sendTutorialToBI---------- " + extra.toString());
        PTController.getInstance().getStatisticManager().sendActionInfo(2, extra);
    }

    // 心跳包接口
    private void sendHeartbeatToBI(GameUserInfo gameUserInfo) {
        HashMap<String, String> extra = new HashMap<String, String>();
        extra.put("user_id", gameUserInfo.gameUserId);
        extra.put("channel", PTController.getInstance().getAppId());
        extra.put("zid", gameUserInfo.serverId);
        extra.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        extra.put("udid", PTController.getInstance().getSystemInfo().udid);
        // Action code 3 is shared with gameSendHeartbeatToBI; the two maps differ only in the
        // channel value.
        PTController.getInstance().getStatisticManager().sendActionInfo(3, extra);
    }


    //gamedata  User信息
    private void gameSendGameInfoToSDK(GameUserInfo gameUserInfo) {
        Map<String, String> extra = new HashMap<>();
        // Reads the static field at call time; in this class it is called only when mChannelID is
        // non-empty and differs from the local app id, and action code 1 matches
        // sendGameInfoToSDK.
        extra.put("app_id", mChannelID);

        extra.put("udid", PTController.getInstance().getSystemInfo().udid);
        extra.put("user_id", gameUserInfo.userId);
        extra.put("game_user_id", gameUserInfo.gameUserId);
        extra.put("game_server_id", gameUserInfo.serverId);
        extra.put("regist_time", gameUserInfo.registTime);
        extra.put("lang", PTController.getInstance().getAppLanguage());
        PTController.getInstance().getStatisticManager().sendActionInfo(1, extra);
    }

    //新手指引接口
    private void gameSendTutorialToBI(GameUserInfo gameUserInfo) {
        Log.e(TAG, "游戏新手引导 sendTutorialToBI-->" + mChannelID);
        HashMap extra = new HashMap<>();
        extra.put("user_id", gameUserInfo.gameUserId);//游戏端传入
        extra.put("channel", mChannelID);
        extra.put("step", gameUserInfo.firstexperienceStep);
        extra.put("zid", gameUserInfo.serverId);
        extra.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        Log.e(TAG, "游戏传入的新手引导时间戳 " + String.valueOf(System.currentTimeMillis() / 1000));
        Log.e(TAG, "sendTutorialToBI---------- " + extra.toString());
        // Action code 2, as in sendTutorialToBI; apart from channel the two maps are built the
        // same way.
        PTController.getInstance().getStatisticManager().sendActionInfo(2, extra);
    }

    //心跳包接口
    private void gameSendHeartbeatToBI(GameUserInfo gameUserInfo, String channelid) {
        // The channel comes in as a parameter so a heartbeat chain can send its captured id, while
        // analyticsBI passes the live mChannelID.
        HashMap<String, String> extra = new HashMap<String, String>();
        extra.put("user_id", gameUserInfo.gameUserId);//游戏端
        extra.put("channel", channelid);//游戏端
        extra.put("zid", gameUserInfo.serverId);
        extra.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        extra.put("udid", PTController.getInstance().getSystemInfo().udid);
        PTController.getInstance().getStatisticManager().sendActionInfo(3, extra);
    }

    public static void getGameChannelID(String channelId) {
        // Null or empty input is ignored, so this method can set or replace the channel id but
        // never clear it.
        if (!TextUtils.isEmpty(channelId)) {
            mChannelID = channelId;
            Log.e(TAG, "-------插件传过来的mChannelID  " + mChannelID);
        }
    }
}
