package com.peltetra.framework;

import com.android.billingclient.api.BillingClient;

/** Reads GoogleWrapper's billing client, which is package-visible only. */
public final class GoogleBilling {
    private GoogleBilling() {
    }

    /**
     * This class lives in GoogleWrapper's package so it can call the package-visible getter.
     */
    public static BillingClient client() {
        return GoogleWrapper.getInstance().getBillingClient();
    }
}
