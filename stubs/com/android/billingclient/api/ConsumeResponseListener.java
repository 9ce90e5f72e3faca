package com.android.billingclient.api;

/**
 * Stand-in for Google Play Billing's ConsumeResponseListener: told the result of consuming a purchase, with its token.
 */
public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
