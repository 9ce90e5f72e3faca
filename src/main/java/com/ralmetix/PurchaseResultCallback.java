package com.ralmetix;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

/**
 * Given the final result of acknowledging or consuming a purchase.
 */
public interface PurchaseResultCallback {
    void onResult(BillingResult billingResult, Purchase purchase);
}
