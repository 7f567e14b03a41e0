/*
 * Validates payment and analytics parameters, given either as string maps or as
 * ProductInfo/AnalyticsInfo objects, before the caller uses them. Each check method runs an
 * if/else-if chain in a fixed field order and stops at the first failing field. On a failure it
 * passes one Chinese error text to showErrorMessage and returns false; if every check passes it
 * returns true. The object-based checks also turn the object into JSON with Gson and send it, with
 * the failure text, through DebugLogUtil.logToServer. Two static fields are shared by all calls:
 * mContext, read once when the class loads, and the reused commonToast.
 */
package com.peltetra.Util;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.cyroza.utils.PTLog;
import com.google.gson.Gson;
import com.peltetra.framework.PluginWrapper;
import com.peltetra.framework.Wrapper;
import com.peltetra.framework.controller.info.AnalyticsInfo;
import com.peltetra.framework.controller.info.ProductInfo;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RSDKChecker {

    /**
     * Read once, when the class is first initialized, so PluginWrapper.getContext() must already
     * return an Activity by then; any other non-null Context makes the cast throw.
     */
    static final Activity mContext = (Activity) PluginWrapper.getContext();

    /**
     * Created lazily on the main thread inside showErrorMessage and then reused, so each new
     * message replaces the text of this one toast instead of stacking new ones.
     */
    private static Toast commonToast;
    /**
     * The '*' lets the empty string match, so every caller checks emptiness with TextUtils.isEmpty
     * first; "123" matches, while "12a", "-1" and "1.0" do not.
     */
    public static final String numberPattern = "^[0-9]*$";
    /**
     * Digits, then an optional dot, then at most two decimals: "6", "6.99" and "6." match, while
     * ".5" (no leading digit) and "6.999" (three decimals) fail.
     */
    public static final String pricePattern = "^[0-9]+\\.{0,1}[0-9]{0,2}$";

    /**
     * Product_Price, Product_Id, Product_Name, Coin_Num, Server_Id and Role_Id are required, and
     * Coin_Num must be all digits; Product_Count, Role_Level and Role_Vip_Level may be missing but
     * must be digits if present. Only the first failing key is reported, and a null map throws on
     * the first get.
     */
    public static boolean checkOrders(Map<String, String> params) {
        String message = "";
        if (TextUtils.isEmpty(params.get("Product_Price"))) {
            message = "支付失败，参数错误：Product_Price不能为null或空字符串";
        } else if (!params.get("Product_Price").matches(pricePattern)) {
            message = "支付失败，参数错误：Product_Price格式不正确";
        } else if (TextUtils.isEmpty(params.get("Product_Id"))) {
            message = "支付失败，参数错误：Product_Id不能为null或空字符串";
        } else if (TextUtils.isEmpty(params.get("Product_Name"))) {
            message = "支付失败，参数错误：Product_Name不能为null或空字符串";
        } else if (TextUtils.isEmpty(params.get("Coin_Num"))) {
            message = "支付失败，参数错误：Coin_Num不能为null或空字符串";
        } else if (!params.get("Coin_Num").matches(numberPattern)) {
            message = "支付失败，参数错误：Coin_Num格式不正确，须由纯数字组成";
        } else if (!TextUtils.isEmpty(params.get("Product_Count")) && !params.get("Product_Count").matches(numberPattern)) {
            message = "支付失败，参数错误：Product_Count格式不正确，须由纯数字组成";
        } else if (TextUtils.isEmpty(params.get("Server_Id"))) {
            message = "支付失败，参数错误：Server_Id不能为null或空字符串";
        } else if (TextUtils.isEmpty(params.get("Role_Id"))) {
            message = "支付失败，参数错误：Role_Id不能为null或空字符串";
        } else if (!TextUtils.isEmpty(params.get("Role_Level")) && !params.get("Role_Level").matches(numberPattern)) {
            message = "支付失败，参数错误：Role_Level格式不正确，须由纯数字组成";
        } else if (!TextUtils.isEmpty(params.get("Role_Vip_Level")) && !params.get("Role_Vip_Level").matches(numberPattern)) {
            message = "支付失败，参数错误：Role_Vip_Level格式不正确，须由纯数字组成";
        } else {
            return true;
        }
        // Reached only after one branch above has set message, so the text is never empty here.
        showErrorMessage(message);
        return false;
    }

    /**
     * 检查产品信息
     *
     * @param productInfo
     */
    public static boolean checkProductInfo(ProductInfo productInfo) {
        String message = "";

        // The snapshot is built before any check, so each server report carries the whole object
        // as one JSON string under "productInfo"; a JSONException is only printed, and validation
        // goes on with whatever params holds.
        JSONObject params = new JSONObject();
        try {
            Gson gson = new Gson();
            params.put("productInfo", gson.toJson(productInfo));
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        if (TextUtils.isEmpty(productInfo.getPrice())) {
            message = "支付失败，参数错误：price不能为null或空字符串";
            DebugLogUtil.logToServer(new DebugLogV2("checkProductInfo", message, params));
        } else if (!productInfo.getPrice().matches(pricePattern)) {
            message = "支付失败，参数错误：price格式不正确";
            DebugLogUtil.logToServer(new DebugLogV2("checkProductInfo", message, params));
        } else if (TextUtils.isEmpty(productInfo.getProductId())) {
            message = "支付失败，参数错误：productId不能为null或空字符串";
            DebugLogUtil.logToServer(new DebugLogV2("checkProductInfo", message, params));
        } else if (TextUtils.isEmpty(productInfo.getProductName())) {
            message = "支付失败，参数错误：productName不能为null或空字符串";
            DebugLogUtil.logToServer(new DebugLogV2("checkProductInfo", message, params));


        } else if (TextUtils.isEmpty(productInfo.getCoinNum())) {
            message = "支付失败，参数错误：coinNum不能为null或空字符串";
            DebugLogUtil.logToServer(new DebugLogV2("checkProductInfo", message, params));
        } else if (!productInfo.getCoinNum().matches(numberPattern)) {
            message = "支付失败，参数错误：coinNum格式不正确，须由纯数字组成";
            DebugLogUtil.logToServer(new DebugLogV2("checkProductInfo", message, params));
        } else if (!TextUtils.isEmpty(productInfo.getProductCount()) && !productInfo.getProductCount().matches(numberPattern)) {
            message = "支付失败，参数错误：productCount格式不正确，须由纯数字组成";
            DebugLogUtil.logToServer(new DebugLogV2("checkProductInfo", message, params));


        } else if (TextUtils.isEmpty(productInfo.getZoneId())) {
            message = "支付失败，参数错误：zoneId不能为null或空字符串";
            DebugLogUtil.logToServer(new DebugLogV2("checkProductInfo", message, params));
        } else if (!productInfo.getZoneId().matches(numberPattern)) {
            message = "支付失败，参数错误：zoneId格式不正确，须由纯数字组成";
            DebugLogUtil.logToServer(new DebugLogV2("checkProductInfo", message, params));


        } else if (TextUtils.isEmpty(productInfo.getGameUserId())) {
            message = "支付失败，参数错误：gameUserId不能为null或空字符串";
            DebugLogUtil.logToServer(new DebugLogV2("checkProductInfo", message, params));

        } else if (productInfo.getGameUserId().length() > 100) {
            message = "支付失败，参数错误：gameUserId长度不能超过 100 个字符";
            DebugLogUtil.logToServer(new DebugLogV2("checkProductInfo", message, params));

        } else if (TextUtils.isEmpty(productInfo.getRoleUserName())) {
            message = "支付失败，参数错误：roleUserName不能为null或空字符串";
            DebugLogUtil.logToServer(new DebugLogV2("checkProductInfo", message, params));

        } else if (!TextUtils.isEmpty(productInfo.getRoleLevel()) && !productInfo.getRoleLevel().matches(numberPattern)) {
            message = "支付失败，参数错误：roleLevel格式不正确，须由纯数字组成";
            DebugLogUtil.logToServer(new DebugLogV2("checkProductInfo", message, params));
        } else if (TextUtils.isEmpty(productInfo.getRoleVipLevel()) || productInfo.getRoleVipLevel().matches(numberPattern)) {
            DebugLogUtil.logToServer(new DebugLogV2("checkProductInfo", "", params));
            return true;
        } else {
            message = "支付失败，参数错误：roleVipLevel格式不正确，须由纯数字组成";
            DebugLogUtil.logToServer(new DebugLogV2("checkProductInfo", message, params));

        }

        showErrorMessage(message);
        return false;
    }

    /**
     * 检查分析工具对象的正确性
     *
     * @param analyticsInfo 分析工具数据对象
     */
    public static boolean checkPayAnalyticsData(AnalyticsInfo analyticsInfo) {
        String message = "";
        if (analyticsInfo == null) {
            message = "支付统计失败，参数错误：AnalyticsInfo不能为null";
        } else {
            JSONObject params = new JSONObject();

            try {
                Gson gson = new Gson();
                // Uses the same "productInfo" key as checkProductInfo, so reports from both share
                // one layout even though the object here is an AnalyticsInfo.
                params.put("productInfo", gson.toJson(analyticsInfo));
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            if (TextUtils.isEmpty(analyticsInfo.getGameUserID())) {
                message = "支付统计失败，参数错误：gameUserID不能为null或空字符串";
                DebugLogUtil.logToServer(new DebugLogV2("支付统计", message, params));
            } else if (TextUtils.isEmpty(analyticsInfo.getGameUserName())) {
                message = "支付统计失败，参数错误：gameUserName不能为null或空字符串";
                DebugLogUtil.logToServer(new DebugLogV2("支付统计", message, params));
            } else if (!TextUtils.isEmpty(analyticsInfo.getRoleLevel()) && !analyticsInfo.getRoleLevel().matches(numberPattern)) {
                message = "支付统计失败，参数错误：roleLevel格式不正确，须由纯数字组成";
                DebugLogUtil.logToServer(new DebugLogV2("支付统计", message, params));
            } else if (!TextUtils.isEmpty(analyticsInfo.getRoleVipLevel()) && !analyticsInfo.getRoleVipLevel().matches(numberPattern)) {
                message = "支付统计失败，参数错误：roleVipLevel格式不正确，须由纯数字组成";
                DebugLogUtil.logToServer(new DebugLogV2("支付统计", message, params));
            } else if (TextUtils.isEmpty(analyticsInfo.getZoneID())) {
                message = "支付统计失败，参数错误：zoneID不能为null或空字符串";
                DebugLogUtil.logToServer(new DebugLogV2("支付统计", message, params));
            } else if (TextUtils.isEmpty(analyticsInfo.getPrice())) {
                message = "支付统计失败，参数错误：price不能为null或空字符串";
                DebugLogUtil.logToServer(new DebugLogV2("支付统计", message, params));
            } else if (!analyticsInfo.getPrice().matches(pricePattern)) {
                message = "支付统计失败，参数错误：price格式不正确";
                DebugLogUtil.logToServer(new DebugLogV2("支付统计", message, params));
            } else if (TextUtils.isEmpty(analyticsInfo.getCoinNum())) {
                message = "支付统计失败，参数错误：coinNum不能为null或空字符串";
                DebugLogUtil.logToServer(new DebugLogV2("支付统计", message, params));
            } else if (!analyticsInfo.getCoinNum().matches(numberPattern)) {
                message = "支付统计失败，参数错误：coinNum格式不正确，须由纯数字组成";
                DebugLogUtil.logToServer(new DebugLogV2("支付统计", message, params));
            } else if (!TextUtils.isEmpty(analyticsInfo.getProductCount()) && !analyticsInfo.getProductCount().matches(numberPattern)) {
                message = "支付统计失败，参数错误：productCount格式不正确，须由纯数字组成";
                DebugLogUtil.logToServer(new DebugLogV2("支付统计", message, params));
            } else {
                return true;
            }
        }
        showErrorMessage(message);
        return false;
    }

    /**
     * 检查分析工具对象的正确性(map)
     *
     */
    public static boolean checkPayAnalyticsData(Map<String, String> mapData) {
        String message = "";
        if (mapData == null) {
            message = "支付统计失败，参数错误：AnalyticsInfo不能为null";
        } else if (TextUtils.isEmpty(mapData.get("game_user_id"))) {
            message = "支付统计失败，参数错误：EVENT_PARAM_GAME_USER_ID不能为null或空字符串";
        } else if (TextUtils.isEmpty(mapData.get("game_user_name"))) {
            message = "支付统计失败，参数错误：EVENT_PARAM_GAME_USER_NAME不能为null或空字符串";
        } else if (!TextUtils.isEmpty(mapData.get("level")) && !mapData.get("level").matches(numberPattern)) {
            message = "支付统计失败，参数错误：EVENT_PARAM_LEVEL格式不正确，须由纯数字组成";
        } else if (!TextUtils.isEmpty(mapData.get("vip_level")) && !mapData.get("vip_level").matches(numberPattern)) {
            message = "支付统计失败，参数错误：EVENT_PARAM_VIP_LEVEL格式不正确，须由纯数字组成";
        } else if (TextUtils.isEmpty(mapData.get("server_id"))) {
            message = "支付统计失败，参数错误：EVENT_PARAM_SERVER_ID不能为null或空字符串";
        } else if (TextUtils.isEmpty(mapData.get("server_name"))) {
            message = "支付统计失败，参数错误：EVENT_PARAM_SERVER_NAME不能为null或空字符串";
        } else if (TextUtils.isEmpty(mapData.get("currency"))) {
            message = "支付统计失败，参数错误：EVENT_PARAM_CURRENCY不能为null或空字符串";
        } else if (TextUtils.isEmpty(mapData.get("price"))) {
            message = "支付统计失败，参数错误：EVENT_PARAM_PRICE不能为null或空字符串";
        } else if (!mapData.get("price").matches(pricePattern)) {
            message = "支付统计失败，参数错误：EVENT_PARAM_PRICE格式不正确";
        } else if (TextUtils.isEmpty(mapData.get("num_items"))) {
            message = "支付统计失败，参数错误：EVENT_PARAM_NUM_ITEMS不能为null或空字符串";
        } else if (!mapData.get("num_items").matches(numberPattern)) {
            message = "支付统计失败，参数错误：EVENT_PARAM_NUM_ITEMS格式不正确，须由纯数字组成";
        } else if (TextUtils.isEmpty(mapData.get("content_type"))) {
            message = "支付统计失败，参数错误：EVENT_PARAM_CONTENT_TYPE不能为null或空字符串";
        } else {
            return true;
        }
        showErrorMessage(message);
        return false;
    }
    /**检查统计用户工具对象的正确性
     * @param analyticsInfo 分析工具数据对象
     */
    public static boolean checkUserAnalyticsData(AnalyticsInfo analyticsInfo, String userType) {
        String message = "";
        if (analyticsInfo == null) {
            message = "统计失败，参数错误：AnalyticsInfo不能为null";
        } else {
            JSONObject params = new JSONObject();

            try {
                Gson gson = new Gson();
                params.put("productInfo", gson.toJson(analyticsInfo));
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            if (TextUtils.isEmpty(analyticsInfo.getGameUserID())) {
                message = "统计失败，参数错误：gameUserID不能为null或空字符串";
                DebugLogUtil.logToServer(new DebugLogV2(userType + "统计checkUserAnalyticsData", message, params));
            } else if (TextUtils.isEmpty(analyticsInfo.getGameUserName())) {
                message = "统计失败，参数错误：gameUserName不能为null或空字符串";
                DebugLogUtil.logToServer(new DebugLogV2(userType + "统计checkUserAnalyticsData", message, params));
            } else if (!TextUtils.isEmpty(analyticsInfo.getRoleLevel()) && !analyticsInfo.getRoleLevel().matches(numberPattern)) {
                message = "统计失败，参数错误：roleLevel格式不正确，须由纯数字组成";
                DebugLogUtil.logToServer(new DebugLogV2(userType + "统计checkUserAnalyticsData", message, params));
            } else if (!TextUtils.isEmpty(analyticsInfo.getRoleVipLevel()) && !analyticsInfo.getRoleVipLevel().matches(numberPattern)) {
                message = "统计失败，参数错误：roleVipLevel格式不正确，须由纯数字组成";
                DebugLogUtil.logToServer(new DebugLogV2(userType + "统计checkUserAnalyticsData", message, params));
            } else if (TextUtils.isEmpty(analyticsInfo.getZoneID())) {
                message = "统计失败，参数错误：zoneID不能为null或空字符串";
                DebugLogUtil.logToServer(new DebugLogV2(userType + "统计checkUserAnalyticsData", message, params));
            } else if (analyticsInfo.getRegistTimestamp() == null) {
                message = "统计失败，参数错误：registTimestamp不能为null";
                DebugLogUtil.logToServer(new DebugLogV2(userType + "统计checkUserAnalyticsData", message, params));
            } else if (!"".equals(analyticsInfo.getRegistTimestamp()) && (analyticsInfo.getRegistTimestamp().length() != 10 || !analyticsInfo.getRegistTimestamp().matches(numberPattern))) {
                message = "统计失败，参数错误：registTimestamp格式不正确，须由10位纯数字组成";
                DebugLogUtil.logToServer(new DebugLogV2(userType + "统计checkUserAnalyticsData", message, params));
            } else {
                return true;
            }
        }
        showErrorMessage(userType + message);
        return false;
    }

    /**检查统计用户工具对象(map)的正确性
     */
    public static boolean checkUserAnalyticsData(Map<String, String> mapData, String userType) {
        String message = "";
        if (mapData == null) {
            message = "统计失败，参数错误：paramMap不能为null";
        } else if (TextUtils.isEmpty(mapData.get("game_user_id"))) {
            message = "统计失败，参数错误：EVENT_PARAM_GAME_USER_ID不能为null或空字符串";
        } else if (TextUtils.isEmpty(mapData.get("game_user_name"))) {
            message = "统计失败，参数错误：EVENT_PARAM_GAME_USER_NAME不能为null或空字符串";
        } else if (!TextUtils.isEmpty(mapData.get("level")) && !mapData.get("level").matches(numberPattern)) {
            message = "统计失败，参数错误：EVENT_PARAM_LEVEL格式不正确，须由纯数字组成";
        } else if (!TextUtils.isEmpty(mapData.get("vip_level")) && !mapData.get("vip_level").matches(numberPattern)) {
            message = "统计失败，参数错误：EVENT_PARAM_VIP_LEVEL格式不正确，须由纯数字组成";
        } else if (TextUtils.isEmpty(mapData.get("server_id"))) {
            message = "统计失败，参数错误：EVENT_PARAM_SERVER_ID不能为null或空字符串";
        } else if ("登录".equals(userType)) {
            // The timestamp is optional and may have any number of digits, unlike the ten-digit
            // rule in the object form.
            if (!TextUtils.isEmpty(mapData.get("timestamp")) && "登录".equals(userType) && !mapData.get("timestamp").matches(numberPattern)) {
                message = "统计失败，参数错误：EVENT_PARAM_TIMESTAMP格式不正确，须由纯数字组成";
            } else {
                return true;
            }
        } else {
            // server_name, currency and the other payment fields are never checked for user
            // events.
            return true;
        }
        // userType goes first, so the text shown names the kind of event ahead of the failure
        // text.
        showErrorMessage(userType + message);
        return false;
    }

    /**
     * The message is always logged at error level under the tag "TIPS"; it is shown on screen only
     * while Wrapper.getToastMode() is true, and the Toast work is posted to the main thread, where
     * Android requires it to run.
     */
    public static void showErrorMessage(final String message) {
        PTLog.tag("TIPS").e(message);
        if (Wrapper.getToastMode()) {
            PluginWrapper.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    // The toast is built only once, with the Activity read at class load, and is
                    // centred on screen; later calls only reset its text.
                    if (commonToast == null) {
                        commonToast = Toast.makeText(mContext, message, Toast.LENGTH_SHORT);
                        commonToast.setGravity(Gravity.CENTER, 0, 0);
                    }
                    // The duration is set again on each call so that every message gets the short
                    // display time, whatever was set on the toast earlier.
                    commonToast.setDuration(Toast.LENGTH_SHORT);
                    commonToast.setText(message);
                    commonToast.show();
                }
            });
        }
    }

}
