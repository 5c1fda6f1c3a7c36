/*
 * Stand-in for the Google Play Billing Library's BillingClient, which the registries here do not
 * serve. It keeps the real names for the members that UnityPlayerActivity calls. It answers
 * unpaid: consuming a token that nobody bought gives ITEM_NOT_OWNED. Only a test's own call to
 * markBought makes a token owned, and consuming it then answers OK, once.
 */
package com.android.billingclient.api;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public class BillingClient {

    public @interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int ITEM_NOT_OWNED = 8;
    }

    private static final Set<String> OWNED = new HashSet<String>();

    private boolean ready;

    private BillingClient() {
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    /**
     * Test hook: marks the purchase with this token as bought.
     */
    public static synchronized void markBought(String purchaseToken) {
        OWNED.add(purchaseToken);
    }

    public void startConnection(BillingClientStateListener listener) {
        ready = true;
        listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        String token = params.getPurchaseToken();
        BillingResult result;
        if (!ready) {
            result = new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Service disconnected.");
        } else {
            synchronized (BillingClient.class) {
                result = OWNED.remove(token)
                        ? new BillingResult(BillingResponseCode.OK, "")
                        : new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item not owned.");
            }
        }
        listener.onConsumeResponse(result, token);
    }

    public static class Builder {

        public Builder setListener(PurchasesUpdatedListener listener) {
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public BillingClient build() {
            return new BillingClient();
        }
    }
}
