package com.ralmetix;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;
import java.util.Map;

/**
 * Given the valid purchases a query found, and a stats event (action id and its fields).
 */
public interface PurchaseQueryCallback {
    void onResult(BillingResult billingResult, List<Purchase> purchases);

    void onStats(long action, Map<String, Object> params);
}
