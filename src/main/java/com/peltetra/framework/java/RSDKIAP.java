package com.peltetra.framework.java;

import android.util.Log;

import com.peltetra.framework.InterfaceIAP;
import com.peltetra.framework.controller.PayListener;
import com.peltetra.framework.controller.info.ProductInfo;

import java.util.Hashtable;

/**
 * The payment in progress: the IAP plugin paying and the listener its results go to.
 */
public class RSDKIAP {
    private static final String LOG_TAG = "RSDKIAP";
    private static RSDKIAP sInstance;
    private InterfaceIAP mPlugin;
    private PayListener mListener;
    private boolean mPaying;

    public static synchronized RSDKIAP getInstance() {
        if (sInstance == null) {
            sInstance = new RSDKIAP();
        }
        return sInstance;
    }

    public void pay(ProductInfo productInfo, PayListener listener) {
        // A null or empty pluginId picks the first loaded IAP plugin.
        InterfaceIAP plugin = RSDK.getPlugin(InterfaceIAP.class, productInfo.getPluginId());
        if (plugin == null) {
            // The listener of an earlier payment stays in place.
            listener.onCallback(1, "no IAP plugin " + productInfo.getPluginId());
            return;
        }
        // These are set only after a plugin is found. Results go to this payment's listener until
        // the next pay replaces it.
        mPlugin = plugin;
        mListener = listener;
        mPaying = true;
        Hashtable<String, String> table = new Hashtable<String, String>();
        // Keys and values pair by index; nulls are skipped because Hashtable rejects them.
        String[] keys = {"Product_Id", "Product_Name", "Product_Price", "Product_Count", "Role_Id", "Role_Name",
                "Server_Id", "Product_Type", "Coin_Num", "Pid", "EXT"};
        String[] values = {productInfo.getProductId(), productInfo.getProductName(), productInfo.getPrice(),
                productInfo.getProductCount(), productInfo.getGameUserId(), productInfo.getRoleUserName(),
                productInfo.getZoneId(), productInfo.getProductType(), productInfo.getCoinNum(), productInfo.getPid(),
                productInfo.getExt()};
        for (int i = 0; i < keys.length; i++) {
            if (values[i] != null) {
                table.put(keys[i], values[i]);
            }
        }
        plugin.payForProduct(table);
    }

    /**
     * The plugin starts the payment anew (or gives it up): no result of it has come yet.
     */
    public void resetPayState() {
        mPaying = false;
    }

    public void onPayResult(int code, String msg) {
        // mPaying only changes this log line; results after resetPayState still reach the
        // listener.
        Log.d(LOG_TAG, "onPayResult " + code + " " + msg + (mPaying ? "" : " (after the plugin reset the payment)"));
        if (mListener != null) {
            mListener.onCallback(code, msg);
        }
    }

    /**
     * The order id of the payment in progress, "" before any.
     */
    public String getOrderId() {
        // Asks the plugin each time, so the value follows that plugin's current order.
        String orderId = mPlugin == null ? null : mPlugin.getOrderId();
        return orderId == null ? "" : orderId;
    }
}
