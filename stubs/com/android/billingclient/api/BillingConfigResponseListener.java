package com.android.billingclient.api;

/**
 * Stand-in for Google Play Billing's BillingConfigResponseListener: given the billing config.
 */
public interface BillingConfigResponseListener {
    void onBillingConfigResponse(BillingResult billingResult, BillingConfig billingConfig);
}
