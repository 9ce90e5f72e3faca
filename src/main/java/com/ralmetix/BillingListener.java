package com.ralmetix;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * Told what the billing connection and the purchase flow come to: set-up, failures, and the
 * purchases a flow ends with.
 */
public interface BillingListener {
    void onSetupFinished(BillingResult billingResult);

    void onInitFailed(int responseCode, String message, Throwable cause);

    void onPurchasesResult(BillingResult result, List<Purchase> purchases);

    /** An error before the flow could start (code 999: no such product). */
    default void onError(int responseCode, String message, Throwable cause) {
        onInitFailed(responseCode, message, cause);
    }

    /**
     * The result of starting the flow. An OK flow ends later in onPurchasesResult; one that
     * could not start ends here, without purchases.
     */
    default void onBillingResult(BillingResult result) {
        if (result != null && result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            onPurchasesResult(result, null);
        }
    }
}
