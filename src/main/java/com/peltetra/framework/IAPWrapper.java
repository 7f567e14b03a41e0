package com.peltetra.framework;

import android.content.Context;
import android.util.Log;

import com.peltetra.Util.SdkHttpListener;
import com.peltetra.framework.java.RSDKIAP;
import com.peltetra.framework.java.RSDKUser;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Hashtable;

/**
 * Hands IAP plugins' results on to RSDKIAP, and talks to the SDK order and notify servers.
 */
public class IAPWrapper {
    private static final String LOG_TAG = "IAPWrapper";
    /**
     * Order matters: formatPayRequestData pairs each key with the argument at the same index.
     */
    private static final String[] PAY_KEYS = {"product_price", "role_id", "server_id", "user_id", "product_id",
            "product_name", "coin_num", "product_type", "product_count", "ext"};

    /**
     * The adapter is not consulted; every plugin's result goes to the one RSDKIAP instance.
     */
    public static void onPayResult(InterfaceIAP adapter, int code, String msg) {
        RSDKIAP.getInstance().onPayResult(code, msg);
    }

    public static void onCustomFunctionResult(InterfaceIAP adapter, String funcName, String msg) {
        RSDKUser.onCustomFunctionCallBack(funcName, msg);
    }

    /**
     * The order request; values the game left out (null) are not sent.
     */
    public static Hashtable<String, String> formatPayRequestData(String productPrice, String roleId, String serverId,
            String userId, String productId, String productName, String coinNum, String productType,
            String productCount, String ext) {
        String[] values = {productPrice, roleId, serverId, userId, productId, productName, coinNum, productType,
                productCount, ext};
        Hashtable<String, String> data = new Hashtable<String, String>();
        for (int i = 0; i < PAY_KEYS.length; i++) {
            // Hashtable rejects null values with NullPointerException, so omitted values are
            // skipped, not stored.
            if (values[i] != null) {
                data.put(PAY_KEYS[i], values[i]);
            }
        }
        return data;
    }

    /**
     * POSTs the table's entries but r_order_url to r_order_url.
     */
    public static void getPayOrderId(Context context, Hashtable<String, String> orderInfo, SdkHttpListener listener) {
        // Copied so the caller's table keeps r_order_url; remove hands back the URL and drops it
        // from the form.
        Hashtable<String, String> form = new Hashtable<String, String>(orderInfo);
        UserWrapper.post(form.remove("r_order_url"), form, listener);
    }

    /**
     * The order id of an order answer, or null when its status is not "ok".
     */
    public static GetOrderIdCallbackDataInfo handlerGetOrderIdDataFromServer(String response) {
        try {
            JSONObject json = new JSONObject(response);
            // Only the exact status "ok" yields an order. E.g.
            // {"status":"ok","data":{"order_id":"A1"}} gives order id "A1".
            if (!"ok".equals(json.optString("status"))) {
                return null;
            }
            GetOrderIdCallbackDataInfo info = new GetOrderIdCallbackDataInfo();
            info.orderId = json.getJSONObject("data").getString("order_id");
            return info;
        } catch (JSONException e) {
            // A non-JSON answer, or an ok answer without data.order_id, lands here and also gives
            // null.
            Log.e(LOG_TAG, "handlerGetOrderIdDataFromServer: " + response, e);
            return null;
        }
    }

    /**
     * POSTs the table's entries but server_url to server_url (the notify URL of the plugin's SDK server).
     */
    public static void sendPaymentToServer(Context context, Hashtable<String, String> payInfo, boolean isGoogle, SdkHttpListener listener) {
        // Copied like the order form, so payInfo keeps server_url.
        Hashtable<String, String> form = new Hashtable<String, String>(payInfo);
        UserWrapper.post(form.remove("server_url"), form, listener);
    }
}
