// Stand-in for Google Play Billing's client (no Play Store here). It connects at once, answers SKU queries
// from a catalog that only a test's or run's own call fills, answers every purchase flow USER_CANCELED
// unless a test's own call sets the next outcome, and consumes / lists the purchases it holds.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public abstract class BillingClient {
    public @interface SkuType {
        String INAPP = "inapp";
    }

    public @interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    private static final List<SkuDetails> catalog = new ArrayList<>();
    private static final List<Purchase> owned = new ArrayList<>();
    private static final List<PurchaseHistoryRecord> history = new ArrayList<>();
    private static int nextPurchaseOutcome = BillingResponseCode.USER_CANCELED;

    /** A test's or run's own call: the products the store sells. */
    public static synchronized void addToCatalog(SkuDetails skuDetails) {
        catalog.add(skuDetails);
    }

    /** A test's own call: the outcome of the next purchase flow only. */
    public static synchronized void setNextPurchaseOutcome(int responseCode) {
        nextPurchaseOutcome = responseCode;
    }

    /** A test's own call: forget the catalog, the purchases held and the outcome set. */
    public static synchronized void reset() {
        catalog.clear();
        owned.clear();
        history.clear();
        nextPurchaseOutcome = BillingResponseCode.USER_CANCELED;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public abstract void startConnection(BillingClientStateListener listener);
    public abstract void endConnection();
    public abstract boolean isReady();
    public abstract void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener);
    public abstract BillingResult launchBillingFlow(Activity activity, BillingFlowParams params);
    public abstract void consumeAsync(ConsumeParams consumeParams, ConsumeResponseListener listener);
    public abstract Purchase.PurchasesResult queryPurchases(String skuType);
    public abstract void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener listener);

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            // Unlike the real builder, which throws when no listener is set or pending purchases
            // were not enabled, this one builds anyway.
            return new LocalClient(listener);
        }
    }

    private static final class LocalClient extends BillingClient {
        private final PurchasesUpdatedListener listener;
        private final Handler main = new Handler(Looper.getMainLooper());
        private boolean ready;

        LocalClient(PurchasesUpdatedListener listener) {
            this.listener = listener;
        }

        @Override
        public void startConnection(BillingClientStateListener stateListener) {
            // Ready is true before the setup callback runs. The real client becomes ready only
            // when setup has finished.
            ready = true;
            main.post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, "")));
        }

        @Override
        public void endConnection() {
            ready = false;
        }

        @Override
        public boolean isReady() {
            return ready;
        }

        @Override
        public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
            List<SkuDetails> found = new ArrayList<>();
            synchronized (BillingClient.class) {
                for (SkuDetails details : catalog) {
                    if (params.getSkusList().contains(details.getSku())) {
                        found.add(details);
                    }
                }
            }
            main.post(() -> responseListener.onSkuDetailsResponse(new BillingResult(BillingResponseCode.OK, ""), found));
        }

        @Override
        public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
            int outcome;
            List<Purchase> bought = null;
            synchronized (BillingClient.class) {
                outcome = nextPurchaseOutcome;
                nextPurchaseOutcome = BillingResponseCode.USER_CANCELED;
                if (outcome == BillingResponseCode.OK) {
                    try {
                        JSONObject json = new JSONObject();
                        json.put("orderId", "GPA." + UUID.randomUUID());
                        json.put("productId", params.getSkuDetails().getSku());
                        json.put("purchaseToken", UUID.randomUUID().toString());
                        json.put("obfuscatedAccountId", params.getObfuscatedAccountId());
                        json.put("purchaseState", Purchase.PurchaseState.PURCHASED);
                        // The signature is fixed text, not one made by Google Play.
                        Purchase purchase = new Purchase(json.toString(), "local-signature");
                        owned.add(purchase);
                        history.add(new PurchaseHistoryRecord());
                        bought = new ArrayList<>();
                        bought.add(purchase);
                    } catch (JSONException e) {
                        outcome = BillingResponseCode.ERROR;
                    }
                }
            }
            final BillingResult result = new BillingResult(outcome, "");
            final List<Purchase> purchases = bought;
            main.post(() -> listener.onPurchasesUpdated(result, purchases));
            return new BillingResult(BillingResponseCode.OK, "");
        }

        @Override
        public void consumeAsync(ConsumeParams consumeParams, ConsumeResponseListener consumeListener) {
            int code = BillingResponseCode.ITEM_NOT_OWNED;
            synchronized (BillingClient.class) {
                for (Purchase purchase : owned) {
                    if (purchase.getPurchaseToken().equals(consumeParams.getPurchaseToken())) {
                        owned.remove(purchase);
                        code = BillingResponseCode.OK;
                        break;
                    }
                }
            }
            final BillingResult result = new BillingResult(code, "");
            main.post(() -> consumeListener.onConsumeResponse(result, consumeParams.getPurchaseToken()));
        }

        @Override
        public Purchase.PurchasesResult queryPurchases(String skuType) {
            synchronized (BillingClient.class) {
                return new Purchase.PurchasesResult(new ArrayList<>(owned));
            }
        }

        @Override
        public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener historyListener) {
            final List<PurchaseHistoryRecord> records;
            synchronized (BillingClient.class) {
                records = new ArrayList<>(history);
            }
            main.post(() -> historyListener.onPurchaseHistoryResponse(new BillingResult(BillingResponseCode.OK, ""), records));
        }
    }
}
