package com.ralmetix;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

/**
 * Given a purchase as it stands after a refreshing query.
 */
public interface PurchaseResultListener {
    void onPurchaseResult(BillingResult billingResult, Purchase purchase);
}
