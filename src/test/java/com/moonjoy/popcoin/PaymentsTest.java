package com.moonjoy.popcoin;

import static com.moonjoy.popcoin.GameHost.awaitResult;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;
import com.cyroza.network.PTNetworkClientFactory;
import com.peltetra.framework.GoogleBilling;
import com.peltetra.framework.GoogleWrapper;
import com.peltetra.framework.RSDKDebugActivity;
import com.peltetra.framework.Wrapper;
import com.peltetra.framework.cmd.PlatformUtil;

import org.cocos2dx.javascript.org.Engine.Util.AppActivity;
import org.cocos2dx.javascript.org.Engine.Util.SdkUtil;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Collections;

import local.backend.LocalBackend;

@RunWith(RobolectricTestRunner.class)
public class PaymentsTest {
    /**
     * Builds a pay request with the same fixed product and player fields, varying only the plugin,
     * the price per item and the count.
     */
    private static String product(String plugin, String price, String count) throws Exception {
        return new JSONObject().put("pluginId", plugin).put("price", price).put("productId", "coin60")
                .put("productName", "60 coins").put("coinNum", "60").put("productCount", count).put("zoneId", "1")
                .put("gameUserId", "u1").put("roleUserName", "Hero").put("productType", "gold").toString();
    }

    /** The RSDKDebugActivity that the last startActivity opened. */
    private static RSDKDebugActivity debugScreen(AppActivity activity, String type) {
        // This takes the intent off the started-activity queue, so each call returns the next
        // screen opened.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(type, intent.getStringExtra("type"));
        return Robolectric.buildActivity(RSDKDebugActivity.class, intent).setup().get();
    }

    /** Debug pay from login to delivery, cancel, refused delivery, missing field, no network, checks. */
    @Test
    public void debugPayJobs() throws Exception {
        AppActivity activity = GameHost.start();
        // A price with three decimals is refused with code 1, as is an empty zoneId below, and
        // neither opens a screen.
        SdkUtil.visitCmd("sdkcmd_pay", product("debug", "6.001", "1"));
        assertNotNull(awaitResult("sdkcmd_pay", "1"));
        SdkUtil.visitCmd("sdkcmd_pay", product("debug", "6", "1").replace("\"zoneId\":\"1\"", "\"zoneId\":\"\""));
        assertNotNull(awaitResult("sdkcmd_pay", "1"));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The refusal is also written to the backend's debug log, which fills in the background,
        // so it is polled.
        GameHost.await("check record", () -> LocalBackend.DEBUG_LOGS.stream()
                .anyMatch(log -> "支付失败，参数错误：price格式不正确".equals(log.get("message"))));

        // This is the first debug pay, so login comes first. Price 0 and count 0 still give an
        // order of 0.01.
        SdkUtil.visitCmd("sdkcmd_pay", product("debug", "0", "0"));
        RSDKDebugActivity login = debugScreen(activity, "login");
        LinearLayout screen = (LinearLayout) ((ViewGroup) login.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) screen.getChildAt(0)).setText("payer");
        // The second child submits the name typed into the first.
        screen.getChildAt(1).performClick();
        // The order is made in the background before the pay screen opens, so this waits for it.
        GameHost.await("order", () -> shadowOf(activity).peekNextStartedActivity() != null);
        debugScreen(activity, "pay");
        String orderId = PlatformUtil.visitCmd("sdkcmd_order_id", "");
        assertEquals("0.01", LocalBackend.amountOf(orderId));
        // On the debug pay dialog, the negative button pays (code 0, order marked paid) and the
        // positive one cancels (code 2).
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertNotNull(awaitResult("sdkcmd_pay", "0"));
        assertTrue(LocalBackend.isPaid(orderId));

        // The amount is price times count: 2 × 3 gives 6.00.
        SdkUtil.visitCmd("sdkcmd_pay", product("debug", "2", "3"));
        GameHost.await("order", () -> shadowOf(activity).peekNextStartedActivity() != null);
        debugScreen(activity, "pay");
        assertEquals("6.00", LocalBackend.amountOf(PlatformUtil.visitCmd("sdkcmd_order_id", "")));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertNotNull(awaitResult("sdkcmd_pay", "2"));

        SdkUtil.visitCmd("sdkcmd_pay", product("debug", "6", "1"));
        GameHost.await("order", () -> shadowOf(activity).peekNextStartedActivity() != null);
        debugScreen(activity, "pay");
        AlertDialog payDialog = ShadowAlertDialog.getLatestAlertDialog();
        String url = Wrapper.getSDKParm_r_nofify_url("debug");
        // Posting the notify for this order first makes it delivered, so delivery from the dialog
        // is refused as "already delivered" and pay answers 1.
        PTNetworkClientFactory.newClient().post(url, Collections.singletonMap("Order_Id", PlatformUtil.visitCmd("sdkcmd_order_id", "")));
        payDialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        GameHost.await("refusal", () -> ShadowAlertDialog.getLatestAlertDialog() != payDialog);
        AlertDialog refusal = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发货失败", shadowOf(refusal).getTitle().toString());
        assertTrue(shadowOf(refusal).getMessage().toString().contains("already delivered"));
        refusal.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertNotNull(awaitResult("sdkcmd_pay", "1"));

        // A null productCount is answered with code 4.
        SdkUtil.visitCmd("sdkcmd_pay", new JSONObject(product("debug", "6", "1")).put("productCount", JSONObject.NULL).toString());
        assertNotNull(awaitResult("sdkcmd_pay", "4"));
        // The network stays off for the rest of this test, and pay then answers 3.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        SdkUtil.visitCmd("sdkcmd_pay", product("debug", "6", "1"));
        assertNotNull(awaitResult("sdkcmd_pay", "3"));
    }

    /** Google Play products, purchase, cancel, failed delivery kept and reissued, the reissue question. */
    @Test
    public void googlePayJobs() throws Exception {
        // The stub's catalog, held purchases and outcome are static, so this clears whatever a run
        // or earlier test left.
        BillingClient.reset();
        BillingClient.addToCatalog(new SkuDetails("{\"productId\":\"coin60\",\"price_amount_micros\":4990000,\"price_currency_code\":\"USD\"}"));
        GameHost.start();
        // The stub reports setup through a posted callback, so this waits for the client.
        GameHost.await("billing connected", () -> GoogleBilling.client() != null && GoogleBilling.client().isReady());

        // params is itself a JSON string inside the JSON, hence the double escaping.
        SdkUtil.visitCmd("sdkcmd_call_custom_func", "{\"pluginId\":\"600001\",\"funcName\":\"reqProducts\",\"params\":\"[\\\"coin60\\\"]\"}");
        assertTrue(awaitResult("sdkcmd_call_custom_func", "0").contains("\"price_currency_code\":\"USD\""));

        // No outcome is set, so the stub cancels and pay answers 2.
        SdkUtil.visitCmd("sdkcmd_pay", product("google", "4.99", "1"));
        assertTrue(awaitResult("sdkcmd_pay", "2").contains("user canceled"));

        // The outcome holds for one purchase flow only, so it is set again before every purchase
        // that should succeed.
        BillingClient.setNextPurchaseOutcome(BillingClient.BillingResponseCode.OK);
        SdkUtil.visitCmd("sdkcmd_pay", product("google", "4.99", "1"));
        String paid = awaitResult("sdkcmd_pay", "0");
        String orderId = new JSONObject(GameHost.info(paid))
                .getJSONObject("msg").getString("game_order_id");
        assertTrue(LocalBackend.isPaid(orderId));
        assertEquals("USD", GoogleWrapper.getInstance().getCurrency());
        // A delivered purchase leaves nothing in the saved-order store.
        assertEquals(0, GoogleWrapper.getPurchaseInfoFormSharedPerfences().length());

        String notifyUrl = Wrapper.getSDKParm_r_nofify_url("google");
        JSONObject google = Wrapper.getConfig().getJSONObject("sdkServers").getJSONObject("google");
        // Port 1 on localhost is not expected to answer, so delivery fails and the purchase is
        // kept in the store (one entry). The URL is restored afterwards.
        google.put("r_nofify_url", "http://127.0.0.1:1/notify/google");
        BillingClient.setNextPurchaseOutcome(BillingClient.BillingResponseCode.OK);
        SdkUtil.visitCmd("sdkcmd_pay", product("google", "4.99", "1"));
        String failed = awaitResult("sdkcmd_pay", "1");
        assertTrue(failed.contains("server status fail"));
        assertEquals(1, GoogleWrapper.getPurchaseInfoFormSharedPerfences().length());
        google.put("r_nofify_url", notifyUrl);

        // With an order saved, pay first asks whether to continue. The negative button ends this
        // pay with 2 and reissues the saved order, which answers 0 with code 100 and empties the
        // store.
        SdkUtil.visitCmd("sdkcmd_pay", product("google", "4.99", "1"));
        AlertDialog question = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(question).getMessage().toString().contains("still continue to purchase"));
        question.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertNotNull(awaitResult("sdkcmd_pay", "2"));
        String reissued = awaitResult("sdkcmd_pay", "0");
        assertTrue(reissued, reissued.contains("\"code\":100"));
        assertEquals(0, GoogleWrapper.getPurchaseInfoFormSharedPerfences().length());
        assertFalse(LocalBackend.isPaid("unknown"));
    }

    /** The saved-order store keeps an order, replaces it by order id and deletes it. */
    @Test
    public void savedOrderStoreKeepsReplacesAndDeletesByOrderId() throws Exception {
        GameHost.start();
        GoogleWrapper.savePurchaseInfo2SharedPerfences("A1", "{\"amount\":\"1\"}");
        GoogleWrapper.savePurchaseInfo2SharedPerfences("A2", "{\"amount\":\"2\"}");
        // Saving under an existing order id replaces it, so two entries remain and A1 holds the
        // last value.
        GoogleWrapper.savePurchaseInfo2SharedPerfences("A1", "{\"amount\":\"3\"}");
        JSONObject saved = GoogleWrapper.getPurchaseInfoFormSharedPerfences();
        assertEquals(2, saved.length());
        assertEquals("{\"amount\":\"3\"}", saved.getString("A1"));
        GoogleWrapper.deletePurchaseInfoFromSharePerfences("A1");
        saved = GoogleWrapper.getPurchaseInfoFormSharedPerfences();
        assertFalse(saved.has("A1"));
        assertTrue(saved.has("A2"));
    }
}
