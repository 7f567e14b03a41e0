/*
 * Connects the SDK's login and payment layers to Google Play Billing through one shared
 * GoogleWrapper, keeping the billing client, its listener and the payment settings in static
 * fields so the static payment helpers can reach them. initSDK stores the adapter and config, then
 * on the main thread creates the purchase listener and the BillingClient and starts the
 * connection; a successful setup reports code 0 and can resend payments saved on the device and
 * consume purchases still held by Play. Each purchase is consumed, then handlePurchase picks an
 * order id, looks up the price if IAPOnlineGoogle.mPayAmount is empty, and sendGPPayResult saves
 * the payment under its order id in the "paymentInfo" preferences before posting it to the server.
 * The saved entry is removed only when the server answers with status "ok", so initSDK must run
 * before any payment call. Results reach IAPOnlineGoogle with codes 0 to 5 for a live payment and
 * 100 to 105 for a resent (local) one.
 */
package com.peltetra.framework;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.peltetra.Util.SdkHttpListener;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GoogleWrapper {

    /**
     * Shared tag for every Log call in this class, including LogD and LogE.
     */
    private static final String LOG_TAG = "GoogleWrapper";




    /**
     * 获取 版本号 rsdk-android-adapter
     */
    public String getSDKVersion() {
        return SDK_VERSION;
    }

    /**
     * 获取 插件版本号
     */
    public String getPluginVersion() {
        return PLUGIN_VERSION;
    }



    /**
     * 获取插件id
     */
    public String getPluginId() {
        // Set from PluginWrapper in the first initSDK call; null until then.
        return mPluginId;
    }




    /**
     * 获取登录后的用户ID
     */
    public String getUserID() {
        // Holds the pid from the last successful getAccessToken, without prefix; null before any
        // login.
        return sUid;
    }


    /**
     * 获取所使用插件名称
     */
    public String getPluginName() {
        return mPluginName;
    }

    /**
     * 获取是否已登录
     */
    public boolean isLogined() {
        // Becomes true only when the server login reply parses, and false again on any failed or
        // errored login.
        return isLogined;
    }

    /**
     * 获取是否已初始化
     */
    public boolean isInited() {
        // Set true at the start of the first initSDK call and never cleared here, so it means init
        // was requested, not that billing is connected.
        return isInited;
    }

    /**
     * 获取登录用户类型
     */
    public String getLoginUserType() {
        LogD("getLoginUserType() invoked! return: " + userType);
        return userType;
    }


    /**
     * 获取渠道登录的真实用户ID前缀，用做唯一识别使用
     */
    public String getUserIDPrefix() {
        LogD("getUserIDPrefix() invoked! return: " + userIDPrefix);
        return userIDPrefix;
    }

    /**
     * 获取渠道登录的真实ID（自动加上了前缀）
     */
    public String getUserIDWithPrefix() {
        LogD("getUserIDWithPrefix() invoked! return: " + getUserIDPrefix() + getUserID());
        // Joins prefix and raw id with no separator; for example prefix "gp_" and uid "123" give
        // "gp_123".
        return getUserIDPrefix() + getUserID();
    }


    /**
     * Must be an Activity, because init casts it before building the BillingClient.
     */
    private Context mContext = null;
    private boolean mDebug = false;
    private final String PLUGIN_VERSION = "0_";//插件号_发布次数

    /**
     * 渠道登录后的真实用户ID，不带前缀
     */
    private String sUid = null;

    /**
     * Each initSDK call fills at most one of these two, picked by the runtime type of adapterObj.
     */
    private InterfaceUser mUserAdapter = null;
    private InterfaceIAP mIAPAdapter = null;
    private String mPluginId;

    /**
     * 当前支付、分析等使用的渠道插件
     */


    private static String mPluginName;








    private final String SDK_VERSION = "";

    /**
     * 唯一实例
     */
    private static GoogleWrapper mInstance = null;
    /**
     * 是否已进行登录
     */
    private boolean isLogined = false;
    /**
     * 是否已经初始化了SDK插件
     */
    private boolean isInited = false;

    private String userType = "";
    private String userIDPrefix = "";
    private String mClassName;


    /**
     * The constructor is public, so instances other than the singleton can exist; they share the
     * static billing client, plugin name and reissue-in-pay flag but not instance state.
     */
    public GoogleWrapper() {

    }

    /**
     * 获取唯一实例，若未创建就调用获取接口，将获取不到相关信息的
     */
    public static GoogleWrapper getInstance() {
        // Double-checked creation: the inner check stops a thread that waited on the class lock
        // from creating a second instance.
        if (mInstance == null) {
            synchronized (GoogleWrapper.class) {
                if (mInstance == null) {
                    mInstance = new GoogleWrapper();
                }
            }
        }
        return mInstance;
    }

    /**
     * RMB的换算比例
     */
    public static String mRMB_Exchange;
    /**
     * The r_ values are packed into the access-token request; only r_sdkserver_name is assigned in
     * this class (to the plugin name in initSDK), the rest keep these defaults.
     */
    private String r_sdkserver_name = "";
    private String r_token = "";
    private String r_refresh_token = "";
    private String r_pid = "";
    private String r_nickname = "";
    private String r_userType = "1";
    private String r_customData = "";
    private String r_login_time = "";
    private String r_sign = "";
    private String r_platform_sdk_data = "";
    private String r_ext1 = "";
    private String r_ext2 = "";
    private String r_ext3 = "";

    /**
     * Receives code 0 from the billing setup result in init.
     */
    private ILoginCallback mListener;
    /**
     * Stays empty until setCurrency is called; sendGPPayResult reads it for both the stored record
     * and the server request.
     */
    private String currency = "";
    // config params
    private boolean cfgReissueInInit = true;
    /**
     * Static so the static getCfgReissueInPay can return it without an instance.
     */
    private static boolean cfgReissueInPay = true;
    private boolean cfgReissueDialogShow = true;
    /**
     * 初始化接口
     *
     * @param pluginContext 上下文
     * @param className     插件类名
     * @param configInfo    相关的配置信息
     * @param adapterObj    用户或支付适配器
     * @param callback      初始化结果回调
     * @return 是否已初始化
     */
    public boolean initSDK(Context pluginContext, String className, Hashtable<String, String> configInfo, Object adapterObj, ILoginCallback callback) {
        // The adapter is stored before the init check, so a second call that passes the other
        // adapter type still records it while skipping the rest of setup.
        if (adapterObj instanceof InterfaceUser) {
            mUserAdapter = (InterfaceUser) adapterObj;
        } else if (adapterObj instanceof InterfaceIAP) {
            mIAPAdapter = (InterfaceIAP) adapterObj;
        }
        // Later calls stop here, so their context, config and callback are ignored.
        if (isInited) {
            return isInited;
        }
        mListener = callback;
        isInited = true;

        mContext = pluginContext;

        mClassName = className;
        mPluginId = PluginWrapper.getSuportPluginId(className);
        mPluginName = PluginWrapper.getSuportPluginname(className);
        r_sdkserver_name = mPluginName;

        // configInfo must not be null; a missing or empty RMB_Exchange falls back to "1".
        mRMB_Exchange = configInfo.get("RMB_Exchange");
        if (mRMB_Exchange == null || mRMB_Exchange.equals("")) {
            mRMB_Exchange = "1";
        }

        // Only the exact string "false" turns a flag off; a missing key, "False" or "0" all leave
        // it on.
        if ("false".equals(configInfo.get("google_reissue_in_init"))) {
            cfgReissueInInit = false;
        }

        if ("false".equals(configInfo.get("google_reissue_dialog_show"))) {
            cfgReissueDialogShow = false;
        }
        if ("false".equals(configInfo.get("google_reissue_in_pay"))) {
            cfgReissueInPay = false;
        }

        // Registers the activity hooks; only onDestroy does work, closing the billing connection.
        setActivityCallback();

        // createPurchaseListener must run first because init hands the current value of
        // mPurchasesUpdatedListener to the builder; reversing them would build the client without
        // this listener.
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                //初始化接口
                createPurchaseListener();
                init();
            }
        });

        return isInited;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public boolean getReissueDialogShow() {
        return cfgReissueDialogShow;
    }
    public static boolean getCfgReissueInPay() {
        return cfgReissueInPay;
    }




    /**
     * Equivalent to returning the field; null until the main-thread runnable from initSDK has run
     * init.
     */
    protected BillingClient getBillingClient() {
        if (billingClient != null) {
            return billingClient;
        }
        return null;
    }

    protected PurchasesUpdatedListener getPurchasesUpdatedListener() {
        if (mPurchasesUpdatedListener != null) {
            return mPurchasesUpdatedListener;
        }
        return null;
    }



    /**
     * Cached preferences handle, assigned each time savePurchaseInfo2SharedPerfences writes.
     */
    private static SharedPreferences localPaymentInfo;
    private PurchasesUpdatedListener mPurchasesUpdatedListener;
    /**
     * Static so the static consume, query and send helpers can use it; replaced each time init
     * runs.
     */
    private static BillingClient billingClient;

    private void init() {
        // Builds the client on the Activity with the purchase listener; enablePendingPurchases
        // lets it accept purchases that are not yet paid, which handlePurchase then skips unless
        // acknowledged.
        billingClient = BillingClient.newBuilder((Activity) mContext).setListener(mPurchasesUpdatedListener).enablePendingPurchases().build();
        LogD("-----test------");
        // A newly built client is not connected yet, so the connection is started here.
        if (!billingClient.isReady()) {
            Log.d(LOG_TAG, "BillingClient: Start connection...");
            billingClient.startConnection(new BillingClientStateListener() {

                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    int responseCode = billingResult.getResponseCode();
                    String debugMessage = billingResult.getDebugMessage();
                    LogD("onBillingSetupFinished: "+responseCode + " " + debugMessage);
                    // Only an OK setup is reported; any other code is just logged and mListener
                    // hears nothing.
                    if (responseCode == BillingClient.BillingResponseCode.OK) {
                        // Code 0 tells the caller billing setup succeeded; getAccessToken uses 2
                        // for success and 5 for failure on its own listener.
                        mListener.onSuccessed(0,billingResult.toString());
                        // With google_reissue_in_init set to "false", setup still reports success
                        // but resends nothing.
                        if (!cfgReissueInInit) {
                            return;
                        }
                        // First resends payments saved on the device, then consumes every in-app
                        // purchase Play still holds, treating each as a local payment so its
                        // results use the 100-series codes.
                        reissue();//补发
                        cleanUnconsumedProduct(true);
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                    // Only logs; nothing here reconnects, and initSDK will not rerun init once
                    // isInited is true.
                    LogE("onBillingServiceDisconnected", null);
                }
            });
        }
    }

    public void userLogin(final ILoginCallback listener) {
        // Runs the server login on the main thread.
        PluginWrapper.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                getAccessToken(listener);
            }
        });
    }


    public void getAccessToken(final ILoginCallback listener) {
        // Packs the r_ fields into the request table that UserWrapper sends.
        Hashtable<String, String> loginInfo = UserWrapper.getAccessTokenInfo(r_sdkserver_name, r_token, r_refresh_token, r_pid, r_nickname, r_userType, r_customData, r_login_time, r_sign, r_platform_sdk_data, r_ext1, r_ext2, r_ext3);
        LogD("getAccessTokenParams:" + loginInfo.toString());
        UserWrapper.getAccessToken(mContext, loginInfo, new SdkHttpListener() {
            @Override
            public void onResponse(String msg) {
                LogD("getAccessToken response:"+msg);
                // A reply UserWrapper cannot turn into login data is treated as a failed login.
                LoginCallbackDataInfo info = UserWrapper.handlerLoginDataFromServer(msg);
                if (info != null) {
                    isLogined = true;
                    // Saves prefix, user type and pid for the getters above before telling the
                    // listener.
                    userIDPrefix = info.pid_prefix;
                    userType = info.user_type;
                    sUid = info.pid;
                    listener.onSuccessed(2, info.toString());
                } else {
                    isLogined = false;
                    listener.onFailed(5, "getAccessToken error");
                }
            }

            @Override
            public void onError() {
                isLogined = false;
                listener.onFailed(5, "getAccessToken onError");
            }
        });
    }



    protected void setActivityCallback() {
        PluginWrapper.setActivityCallback(new IActivityCallback() {
            @Override
            public void onConfigurationChanged(Configuration newConfig) {
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onRestart() {
            }

            @Override
            public void onBackPressed() {

            }

            @Override
            public void onResume() {

            }

            @Override
            public void onPause() {
            }

            @Override
            public void onStop() {
            }

            @Override
            public void onDestroy() {
                Log.d(LOG_TAG, "ON_DESTROY");
                // Reads the static client directly, so it expects init to have run; ending the
                // connection means a new client must be built before billing is used again.
                if (billingClient.isReady()) {
                    Log.d(LOG_TAG, "BillingClient can only be used once -- closing connection");
                    // BillingClient can only be used once.
                    // After calling endConnection(), we must create a new BillingClient.
                    billingClient.endConnection();
                }
            }

            @Override
            public void onNewIntent(Intent intent) {

            }

            @Override
            public void onWindowFocusChanged(boolean hasFocus) {

            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {

            }

            @Override
            public void onSaveInstanceState(Bundle outState) {

            }

            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

            }

            @Override
            public void onCreate(Bundle savedInstanceState) {

            }
        });
    }

    /**
     * Builds the table IAPWrapper.sendPaymentToServer posts; the notify URL is looked up from the
     * plugin name set in initSDK.
     */
    public static Hashtable<String, String> getPaymentInfoToRSDKServer(String amount, String currency, String purchaseData, String purchaseSignature, String orderId) {
        Hashtable<String, String> serverInfo = new Hashtable<String, String>();
        serverInfo.put("server_url", Wrapper.getSDKParm_r_nofify_url(mPluginName));
        serverInfo.put("amount", amount);
        serverInfo.put("currency", currency);
        serverInfo.put("data", purchaseData);
        serverInfo.put("signature", purchaseSignature);
        serverInfo.put("orderId", orderId); //这里要注意服务端参数的整理
        return serverInfo;
    }


    /**
     * Returns false for every input, so processPurchases never takes its early return.
     */
    private boolean isUnchangedPurchaseList(List<Purchase> purchases) {
        //TODO optimize to avoid updates with identical data.
        return false;
    }


    /**
     * Reports false when there is no active network or when the lookup throws, and otherwise
     * whether the active network is available.
     */
    public boolean networkReachable(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            @SuppressLint("MissingPermission") NetworkInfo info = connectivityManager.getActiveNetworkInfo();
            if (info == null)
                return false;
            else
                return info.isAvailable();

        } catch (Exception e) {
            Log.e("getActiveNetworkInfo", e.getMessage());
            e.printStackTrace();
            return false;
        }
    }





    /**
     * 打印错误信息
     *
     * @param msg
     * @param e
     */
    protected static void LogE(String msg, Exception e) {
        // With no exception the message is logged without a stack trace.
        if (e == null) {
            Log.e(LOG_TAG, msg);
        } else {
            Log.e(LOG_TAG, msg, e);
        }
    }

    /**
     * 打印调试信息
     *
     * @param msg
     */
    protected static void LogD(String msg) {
        // If logging itself throws, the message goes to LogE with that exception.
        try {
            Log.d(LOG_TAG, msg);
        } catch (Exception e) {
            LogE(msg,e);
        }
    }

    private void createPurchaseListener() {
        mPurchasesUpdatedListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                // A null result is logged and dropped, so no pay result is sent for that update.
                if (billingResult == null) {
                    Log.wtf(LOG_TAG, "onPurchasesUpdated: null BillingResult");
                    return;
                }



                int response = billingResult.getResponseCode();
                String debugMessage = billingResult.getDebugMessage();
                Log.d(LOG_TAG, "onPurchasesUpdated: " + response + " " + debugMessage);
                switch (response) {
                    case BillingClient.BillingResponseCode.OK:

                        // An OK result with no list goes to processPurchases, which only logs.
                        if (purchases == null) {
                            Log.d(LOG_TAG, "onPurchasesUpdated: null purchase list");
                            processPurchases(null);
                        } else {
                            for (Purchase purchase : purchases) {
                                // Fetched once per purchase inside the loop, so each purchase
                                // takes whatever the call returns at that moment; handlePurchase
                                // may still replace it with the account id in the purchase JSON.
                                String mOrderId = IAPOnlineGoogle.getmOrderIdThenClear();
                                consumePurchaseAndSetOrderId(purchase, mOrderId);
                            }
                        }

                        break;
                    case BillingClient.BillingResponseCode.USER_CANCELED:

                        // A cancel goes to IAPWrapper.onPayResult with code 2 and the adapter,
                        // unlike the other failures, which use payFaileResult with code 5.
                        IAPWrapper.onPayResult(IAPOnlineGoogle.mAdapter, 2, "user canceled");
                        Log.i(LOG_TAG, "onPurchasesUpdated: User canceled the purchase");

                        break;
                    case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:

                        IAPOnlineGoogle.payFaileResult(5, "item already owned");
                        Log.i(LOG_TAG, "onPurchasesUpdated: The user already owns this item");
                        break;
                    case BillingClient.BillingResponseCode.DEVELOPER_ERROR:


                        IAPOnlineGoogle.payFaileResult(5, "developer error");

                        Log.e(LOG_TAG, "onPurchasesUpdated: Developer error means that Google Play " +
                                "does not recognize the configuration. If you are just getting started, " +
                                "make sure you have configured the application correctly in the " +
                                "Google Play Console. The SKU product ID must match and the APK you " +
                                "are using must be signed with release keys.");
                        break;
                    // Any other code, such as a service error, is reported as code 5 with the
                    // numeric code in the message.
                    default:
                        IAPOnlineGoogle.payFaileResult(5, "sdk error code is "+response);
                }
            }
        };




    }


    /**
     * 消耗商品
     */
    private static void consumePurchaseAndSetOrderId(Purchase purchase, final String mOrderId) {
        // Consumes before sending to the server, so the item can be bought again even if the
        // server call fails later; the saved record is what lets the payment be resent.
        String purchaseToken = purchase.getPurchaseToken();
        ConsumeParams consumeParams = ConsumeParams.newBuilder()
                .setPurchaseToken(purchaseToken)
                .build();
        billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String s) {

                int responseCode = billingResult.getResponseCode();
                String debugMessage = billingResult.getDebugMessage();
                LogD("responseCode:" + responseCode);
                LogD("debugMessage:" + debugMessage);
                LogD("mOrderId:" + mOrderId);
                LogD("string:" + s);

                // Runs whatever the consume result was; a failed consume is only logged.
                handlePurchase(purchase, mOrderId,false);
            }
        });

    }

    /**
     * 处理购买请求
     *
     * @param purchase
     */
    private static void handlePurchase(Purchase purchase, String mOrderId, boolean isLocalPayment) {

        // Continues for a purchased or already acknowledged item; a pending, unacknowledged
        // purchase falls through with no result reported.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED || purchase.isAcknowledged()) {//是否支付成功
            String developerPayload = "";
            try {
                JSONObject object = new JSONObject(purchase.getOriginalJson());
                developerPayload = object.optString("obfuscatedAccountId");
                if (!developerPayload.isEmpty()) {
                    LogD("obfuscatedAccountId:" + developerPayload);
                    mOrderId = developerPayload;
                }

                // The same variable now holds the productId, which is what queryPriceAndPurchase
                // receives; if the JSON cannot be parsed it stays "".
                developerPayload = object.optString("productId");

            } catch (JSONException e) {
                e.printStackTrace();
            }
            String purchaseToken = purchase.getPurchaseToken();
            String purchaseData = purchase.getOriginalJson();   //原始订单交易
            String purchaseDeveloperPayload = purchase.getDeveloperPayload();
            String purchaseSignature = purchase.getSignature();
            LogD("purchaseToken:" + purchaseToken);
            LogD("OriginalJson:" + purchaseData);
            LogD("developerPayload:" + purchaseDeveloperPayload);
            LogD("purchaseSignature:" + purchaseSignature);
            // An empty stored amount means the price is looked up from Play before sending;
            // otherwise the stored amount is sent as is.
            if ("".equals(IAPOnlineGoogle.mPayAmount)) {
                queryPriceAndPurchase(developerPayload, mOrderId, purchase, isLocalPayment);
            } else {
                sendGPPayResult(purchaseData, purchaseToken, purchaseSignature, mOrderId, isLocalPayment);
            }
        }
    }

    /**
     * Queries a single in-app SKU so its price can fill the amount before the server call.
     */
    private static void queryPriceAndPurchase(String productId, final String mOrderId, final Purchase purchase, final boolean isLocalPayment) {
        final List<String> skuList = new ArrayList<>();
        skuList.add(productId);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);

        // Without a ready client the payment fails with 5, or 105 for a local payment, and no
        // query is made.
        if (!billingClient.isReady()) {
            if (!isLocalPayment) {//不是本地支付
                IAPOnlineGoogle.payFaileResult(5, "billing client not ready");
            }
            if (isLocalPayment) {//是本地支付
                IAPOnlineGoogle.payFaileResult(105, "billing client not ready");
            }
            return;
        }

        billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                        // A null list ends the callback with no pay result sent.
                        if (skuDetailsList == null) {
                            return;
                        }

                        for (SkuDetails skuDetails : skuDetailsList) {
                            if (productId.equals(skuDetails.getSku())) {
                                // Converts micros to units as a float; for example 990000 micros
                                // gives "0.99". The value is written to the shared static amount,
                                // so later purchases skip the query while it stays non-empty.
                                IAPOnlineGoogle.mPayAmount = String.valueOf(skuDetails.getPriceAmountMicros() / 1000000.0f);
                                sendGPPayResult(purchase.getOriginalJson(), purchase.getPurchaseToken(), purchase.getSignature(), mOrderId, isLocalPayment);
                                return;
                            }
                        }

                        // No SKU in the reply matches the product id, so the payment fails with 4,
                        // or 104 for a local payment.
                        if (!isLocalPayment) {
                            IAPOnlineGoogle.payFaileResult(4, productId + " amount not exists");
                        } else {
                            IAPOnlineGoogle.payFaileResult(104, productId + " amount not exists");
                        }

                    }

                });
    }



    /**
     * 获取本地未上传商品信息
     */
    public static JSONObject getPurchaseInfoFormSharedPerfences() {

        LogD("getPurchaseInfoFormSharedPerfences invoked!");
        // The stored value is one JSON object mapping each order id to its saved payment JSON
        // string, read through IAPOnlineGoogle.mActivity.
        String purchaseInfo = IAPOnlineGoogle.mActivity.getSharedPreferences("paymentInfo", Context.MODE_PRIVATE).getString("unconsumedProductInfo", "");
        // Returns null both when nothing is stored and when the stored text is not valid JSON; in
        // the second case the next save starts a fresh object and earlier entries are lost.
        if (!purchaseInfo.isEmpty()) {
            try {
                return new JSONObject(purchaseInfo);
            } catch (JSONException e) {
                e.printStackTrace();
                return null;
            }
        }

        return null;
    }
    /**
     * 保存Payment信息到本地
     */
    public static void savePurchaseInfo2SharedPerfences(String orderId, String purchaseInfo) {

        LogD("savePurchaseInfo2SharedPerfences invoked! orderId:" + orderId);
        LogD("savePurchaseInfo2SharedPerfences invoked! purchaseInfo:" + purchaseInfo);
        // Read, modify, write: put replaces an existing entry with the same order id, so saving an
        // order twice keeps one record.
        JSONObject purchaseInfoSet = getPurchaseInfoFormSharedPerfences();
        //如果之前有存储未消费的商品
        if (purchaseInfoSet != null) {
            try {
                purchaseInfoSet.put(orderId, purchaseInfo);
                LogD("purchaseInfoSet size:" + purchaseInfoSet.length());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else { //如果未有存储未消费商品
            try {
                purchaseInfoSet = new JSONObject();
                purchaseInfoSet.put(orderId, purchaseInfo);
                LogD("purchaseInfoSet size:" + 0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // apply updates the in-memory preferences at once and writes to disk in the background.
        localPaymentInfo = IAPOnlineGoogle.mActivity.getSharedPreferences(
                "paymentInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = localPaymentInfo.edit();
        editor.putString("unconsumedProductInfo", purchaseInfoSet.toString());
        editor.apply();
    }

    /**
     * Removes one order id from the stored map; an empty store or a missing id leaves it
     * unchanged.
     */
    public static void deletePurchaseInfoFromSharePerfences(String orderId) {
        LogD("deletePurchaseInfoFromSharePerfences invoked! orderId:" + orderId);
        SharedPreferences local = IAPOnlineGoogle.mActivity.getSharedPreferences("paymentInfo", Context.MODE_PRIVATE);
        String purchaseInfo = local.getString("unconsumedProductInfo", "");
        if (!purchaseInfo.isEmpty()) {
            try {
                JSONObject purchaseInfoSet = new JSONObject(purchaseInfo);
                purchaseInfoSet.remove(orderId);
                SharedPreferences.Editor editor = local.edit();
                editor.putString("unconsumedProductInfo", purchaseInfoSet.toString());
                editor.apply();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
    /**
     * 发送Google Payment到服务端验证（补单）
     * @param purchaseData Google返回的原始购买凭据，SERVER上传给GOOGLE时使用的字段
     * @param purchaseToken 交易流水号
     * @param purchaseSignature 支付签名
     * @param mOrderId 订单号
     * @param isLocalPayment 是否本地订单
     */
    public static void sendGPPayResult(String purchaseData, String purchaseToken, String purchaseSignature, final String mOrderId, final boolean isLocalPayment) {

        // The amount comes from the shared static value, set either by the caller or by
        // queryPriceAndPurchase.
        String amount = IAPOnlineGoogle.mPayAmount;
        Log.e(LOG_TAG, "amount = " + amount);

        // These keys must match what reissue reads back with getString; a record missing any of
        // them is skipped when resent.
        JSONObject paymentJson = new JSONObject();
        try {
            paymentJson.put("amount", amount);
            paymentJson.put("data", purchaseData);
            paymentJson.put("signature", purchaseSignature);
            paymentJson.put("orderId", mOrderId);
            paymentJson.put("currency",GoogleWrapper.getInstance().getCurrency());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        //为了防止发送服务端失败,把这个订单存储本地
        savePurchaseInfo2SharedPerfences(mOrderId, paymentJson.toString());

        Hashtable<String, String> serverInfo = getPaymentInfoToRSDKServer(amount, GoogleWrapper.getInstance().getCurrency(), purchaseData, purchaseSignature, mOrderId);

        IAPWrapper.sendPaymentToServer(IAPOnlineGoogle.mActivity, serverInfo, true, new SdkHttpListener() {

            @Override
            public void onError() {
                System.out.println("-------------------error---------------------");
                // A transport error fails with 1, or 101 for a local payment, and leaves the saved
                // record for the next reissue.
                if (!isLocalPayment) {//不是本地支付
                    IAPOnlineGoogle.payFaileResult(1, "server status fail");
                }
                if (isLocalPayment) {//是本地支付
                    IAPOnlineGoogle.payFaileResult(101, "server status fail");
                }
            }

            @Override
            public void onResponse(String msg) {

                IAPOnlineGoogle.LogD("sent:" + msg);

                JSONObject statusJson;
                try {
                    statusJson = new JSONObject(msg);
                    // Only status "ok" counts as success; the caller receives the order id as
                    // game_order_id with code 0, or 100 for a local payment.
                    if (statusJson.optString("status").equals("ok")) {
                        JSONObject param = new JSONObject();
                        param.put("game_order_id", mOrderId);

                        if (!isLocalPayment) {//不是本地支付
                            IAPOnlineGoogle.payOkResult(0, param);
                        }
                        if (isLocalPayment) {//是本地支付
                            IAPOnlineGoogle.payOkResult(100, param);
                        }

                        // 从本地SharePerfence删除那个订单信息
                        GoogleWrapper.deletePurchaseInfoFromSharePerfences(statusJson.optString("orderId"));

                    } else {
                        // Any other status fails with 2, or 102, carrying the server's msg text.
                        if (!isLocalPayment) {//不是本地支付
                            IAPOnlineGoogle.payFaileResult(2, statusJson.optString("msg"));
                        }
                        if (isLocalPayment) {//是本地支付
                            IAPOnlineGoogle.payFaileResult(102, statusJson.optString("msg"));

                        }
                    }
                } catch (Exception e) {
                    // A reply that is not JSON fails with 3, or 103, carrying the exception
                    // message.
                    e.printStackTrace();
                    if (!isLocalPayment) {//不是本地支付
                        IAPOnlineGoogle.payFaileResult(3, e.getMessage());
                    }
                    if (isLocalPayment) {//是本地支付
                        IAPOnlineGoogle.payFaileResult(103, e.getMessage());
                    }
                }

            }
        });

    }

    /**
     *  补发
      */
    public static void handleReissue() {
        // Runs the same two steps as a successful billing setup but without checking
        // google_reissue_in_init.
        reissue();
        cleanUnconsumedProduct(true);
    }

    /**
     * Goes through every saved record and hands complete ones to
     * IAPOnlineGoogle.sendLocalPaymentOrder; records stay stored until a later server "ok" deletes
     * them.
     */
    public static void reissue(){
        LogD("reissue invoked!");
        JSONObject unconsumeProductInfo = getPurchaseInfoFormSharedPerfences();
        if (unconsumeProductInfo != null && unconsumeProductInfo.length() > 0) {

            LogD("unconsumeProductInfo : " + unconsumeProductInfo.toString());

            Iterator<String> keyIterator = unconsumeProductInfo.keys();

            while (keyIterator.hasNext()) {
                String key = keyIterator.next();
                LogD("key : " + key);
                try {
                    // A record whose text is not JSON or lacks a key throws JSONException here, is
                    // skipped, and the loop continues with the next key.
                    String unconsumePurchaseInfo = unconsumeProductInfo.optString(key);
                    LogD("unconsumePurchaseInfo : " + unconsumePurchaseInfo);
                    if (!unconsumePurchaseInfo.isEmpty()) {
                        JSONObject purchaseInfo = new JSONObject(unconsumePurchaseInfo);
                        String amount = purchaseInfo.getString("amount");
                        String currency = purchaseInfo.getString("currency");
                        String data = purchaseInfo.getString("data");
                        String signature = purchaseInfo.getString("signature");
                        String orderId = purchaseInfo.getString("orderId");
                        // Empty amount, data, signature or order id skips the record; an empty
                        // currency is still sent.
                        if (!amount.equals("") && !data.equals("") && !signature.equals("") && !orderId.equals("")) {
                            LogD("params is complete");
                            IAPOnlineGoogle.sendLocalPaymentOrder(amount, currency, data, signature, orderId);
                        } else {
                            LogD("something is empty~");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * 消耗掉未完成的交易
     *
     * @param isLocalPayment
     */
    private static void cleanUnconsumedProduct(final boolean isLocalPayment) {
        // Consumes every in-app purchase Play still reports and then sends each to the server,
        // with results using the caller's local or live codes.
        Log.d(LOG_TAG, "cleanUnconsumedProduct invoked!");
        // A null or disconnected client only logs, so nothing is consumed until a later call.
        if (billingClient != null && billingClient.isReady()) {
            // Reads the purchases the client holds for in-app items synchronously, without a
            // callback.
            Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
            final List<Purchase> purchaseDataList = result.getPurchasesList();
            if (purchaseDataList != null && purchaseDataList.size() > 0) {
                Log.d(LOG_TAG, "purchaseDataList.size = " + purchaseDataList.size());
                for (int i = 0; i < purchaseDataList.size(); i++) {
                    final Purchase purchase = purchaseDataList.get(i);
                    String purchaseToken = purchase.getPurchaseToken();
                    Log.d(LOG_TAG, "cleanUnconsumedProduct: " + i + " token:" + purchase);
                    ConsumeParams consumeParams = ConsumeParams.newBuilder()
                            .setPurchaseToken(purchaseToken)
                            .build();
                    billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
                        @Override
                        public void onConsumeResponse(BillingResult billingResult, String s) {
                            int responseCode = billingResult.getResponseCode();
                            String debugMessage = billingResult.getDebugMessage();
                            LogD("responseCode:" + responseCode);
                            LogD("debugMessage:" + debugMessage);
                            LogD("mOrderId:" + "");
                            LogD("string:" + s);

                            handlePurchase(purchase, "", isLocalPayment);
                        }
                    });

                }




            }
        } else {
            Log.e(LOG_TAG, "billingClient is null or not ready~");
        }

    }

    /**
     * 查询购买记录
     */
    private static void queryPurchaseHistoryAsync() {

        // Only logs each history record; no record is consumed or sent.
        billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.INAPP,
                new PurchaseHistoryResponseListener() {
                    @Override
                    public void onPurchaseHistoryResponse(BillingResult billingResult,
                                                          List<PurchaseHistoryRecord> purchasesList) {
                        // A failed query or a null list ends the callback silently.
                        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchasesList == null) {
                            return;
                        }
                        for (PurchaseHistoryRecord purchase : purchasesList) {
                            // Process each purchase.
                            LogD("purchase:" + purchase);
                        }

                    }
                });
    }

    /**
     * Only logs the purchase count; with isUnchangedPurchaseList returning false there is no
     * further step either way.
     */
    private void processPurchases(List<Purchase> purchases) {
        if (purchases != null) {
            Log.d(LOG_TAG, "processPurchases: " + purchases.size() + " purchase(s)");
        } else {
            Log.d(LOG_TAG, "processPurchases: with no purchases");
        }
        if (isUnchangedPurchaseList(purchases)) {
            Log.d(LOG_TAG, "processPurchases: Purchase list has not changed");
            return;
        }
    }
}
