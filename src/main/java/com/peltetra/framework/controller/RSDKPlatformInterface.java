/*
 * Declares, as an abstract class with no fields or method bodies, the operations that every
 * concrete platform or channel implementation must supply: initialization, login and account
 * binding, payment, social queries and sharing, push, customer service, analytics reporting, ads
 * and toolbar display. Most operations return nothing and report results through a listener passed
 * in. The Activity lifecycle and permission-result methods exist so the host Activity can forward
 * its own callbacks. Two small callback interfaces for ad checks and ad display are nested here.
 */
package com.peltetra.framework.controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.peltetra.framework.controller.info.AnalyticsInfo;
import com.peltetra.framework.controller.info.CustomerServiceInfo;
import com.peltetra.framework.controller.info.GameUserInfo;
import com.peltetra.framework.controller.info.ProductInfo;
import com.peltetra.framework.controller.info.ShareInfo;

import java.util.ArrayList;

/**
 *
 * rsdk 中平台 与 channel 共有接口定义
 *
 */
public abstract class RSDKPlatformInterface {
    /**
     *
     * @param context               上下文
     * @param clientId              归属的游戏ID
     * @param channel               渠道名称，各渠道进行独立的判定
     * @param callback              回调方法
     */
    public abstract void init(Context context, String clientId, String key, String channel, InitListener callback);

    /**
     *
     * @param loginType             登录类型
     * @param listener              回调通知
     */
    public abstract  void login(String loginType, LoginListener listener);


    /**
     * Unlike the neighbouring account calls, this one takes no listener, so any outcome must reach
     * the caller by some other path the implementation chooses.
     */
    public abstract void accountSwitch();


    /**
     *
     * @param listener              回调通知
     */
    public abstract void bindAccount(BindAccountListener listener);

    /**
     *
     * @param productInfo           商品信息
     * @param listener              回调通知

     */
    public abstract void  pay(ProductInfo productInfo, PayListener listener);


    /**
     *
     * @param listener              回调通知
     */
    public abstract void getMyInfo(GetMyInfoListener listener);


    /**
     *
     * @param listener              回调通知
     */
    public abstract void getFriendsInfo(GetFriendsInfoListener listener);

    /**
     *
     * @param listener              回调通知
     */
    public abstract void invite(String title, InviteListener listener);

    /**
     *
     * @param shareInfo             分享信息
     * @param listener              回调通知
     */
    public abstract void share(ShareInfo shareInfo, ShareListener listener);


    /**
     *
     * @param shareInfo             分享信息
     * @param listener              回调通知
     */
    public abstract void rgShare(ShareInfo shareInfo, ShareListener listener);

    /**
     *
     * @param listener              回调通知
     */
    public abstract void exit(ExitListener listener);

    /**
     * Push operations: startPush reports through its listener, while the alias and tag calls and
     * closePush return nothing and take no callback.
     */
    public abstract void startPush(PushListener listener);
    public abstract void setAlias(String alias);
    public abstract void delAlias(String alias);
    /**
     * Tags are passed as a whole list per call, not one at a time.
     */
    public abstract void setTags(ArrayList<String> tags);
    public abstract void delTags(ArrayList<String> tags);
    public abstract void closePush();

    /**
     * 客服中心接口
     * @param customerServiceInfo   客服信息
     */
    public abstract void showCustomerService(CustomerServiceInfo customerServiceInfo);


    /**
     * Takes the game's user record without a listener; this class has no matching getter.
     */
    public abstract void setGameUserInfo(GameUserInfo gameUserInfo);



    /*******************************************************数据分析******************************************************************/
    /**
     *登录(初始化)
     */
    public abstract void loginAnalytics(AnalyticsInfo analyticsInfo);

    /**
     * 注册
     */
    public abstract void registAnalytics(AnalyticsInfo analyticsInfo);

    /**
     * 充值
     */
    public abstract void payAnalytics(AnalyticsInfo analyticsInfo);

    /**
     * 同步账号数据
     */
    public abstract void updateAnalytics(AnalyticsInfo analyticsInfo);

    /**
     * 在线时间分析
     */
    public abstract void onlineAnalytics(AnalyticsInfo analyticsInfo);

    /**
     * Shares the AnalyticsInfo argument type with every other analytics method here, so which
     * fields matter is left to each implementation.
     */
    public abstract void tutorialAnalytics(AnalyticsInfo analyticsInfo);

    /**
     * 新手指导
     */
    public abstract void tutorialStepAnalytics(AnalyticsInfo analyticsInfo);

    /**
     * 自定义统计数据
     */
    public abstract void customAnalytics(AnalyticsInfo analyticsInfo);

    /*******************************************************数据分析******************************************************************/


    public abstract void onRestart();
    /**
     * These lifecycle hooks mirror Activity callbacks by name and must be called by the host
     * Activity, since an abstract class like this one receives none of them on its own.
     */
    public abstract void onStart();
    public abstract void onPause();
    public abstract void onStop();
    public abstract void onDestory();
    public abstract void onWindowFocusChanged(boolean hasFocus);
    public abstract void onNewIntent(Intent intent);
    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
    public abstract void onResume();
    /**
     * checkHasAd answers through checkAdListener with a plain boolean, while showAd and isAdCapped
     * answer through AdListener with success or failure strings.
     */
    public abstract void checkHasAd(String placement, checkAdListener listener);
    public abstract void showAd(String placement, AdListener listener);
    public abstract void isAdCapped(String placement, AdListener listener);
    public abstract void antiAddictionQuery();
    public interface checkAdListener {
        void onCheckEnd(boolean hasVideo);
    }
    public abstract void setDebug(boolean debug);

    /**
     * Activity中权限请求结果的回调需要转发到这里
     */
    public abstract void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    /**
     * The int position is passed through untouched here; its accepted values depend on the
     * implementation.
     */
    public abstract void showToolBar(int showPosition);

    public abstract void hideToolBar();

    /**
     *
     * @return  the sub AppId assigned by the platform
     */
    public abstract String getSubAppId();
    /**
     * the appId assigned by channels
     */
    public abstract String getChannelAppId();

    /**
     * get currency info by the specific channel
     */
    public abstract String getCurrencyInfo(Activity activity);

    /**
     * Failure carries its code as a String, not an int, alongside the message.
     */
    public interface AdListener {
        public void onSuccess(String msg);
        public void onFail(String code, String msg);
    }
}
