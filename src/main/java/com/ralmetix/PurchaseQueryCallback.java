package com.ralmetix;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.List;
import java.util.Map;

/**
 * Given the valid purchases a query found, and a stats event (action id and its fields). The
 * order fix hears them as onPurchasesQueried and onQueryEvent, the same calls under its names.
 */
public interface PurchaseQueryCallback {
    default void onResult(BillingResult billingResult, List<Purchase> purchases) {
        onPurchasesQueried(billingResult, purchases);
    }

    default void onStats(long action, Map<String, Object> params) {
        onQueryEvent(action, params);
    }

    default void onPurchasesQueried(BillingResult billingResult, List<Purchase> purchases) {
    }

    default void onQueryEvent(long action, Map<String, Object> params) {
    }
}
