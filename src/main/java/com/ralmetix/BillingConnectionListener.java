package com.ralmetix;

import com.android.billingclient.api.BillingResult;

/**
 * Told the outcome of connecting to the billing service, and when the connection is lost.
 */
public interface BillingConnectionListener {
    void onSetupFinished(BillingResult billingResult);

    void onDisconnected();
}
