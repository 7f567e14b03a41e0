// Stand-in for Google Play Billing (see BillingClient).
package com.android.billingclient.api;

public class PurchaseHistoryRecord {
}
