/*
 * Carries a purchase query's outcome onto the UI thread and routes it back to the activity. A null
 * result or any code other than 0 (BillingResponseCode.OK) reports an error; otherwise the
 * purchases go to onPurchasesUpdated.
 */
package com.ralmetix.app;

import com.android.billingclient.api.BillingResult;

import java.util.List;

import uiutil.ActivityUtils;

public class QueryResultRunnable implements Runnable {

    public final PurchaseQueryCallback callback;
    public final BillingResult result;
    public final List purchases;

    public QueryResultRunnable(PurchaseQueryCallback callback, BillingResult result, List purchases) {
        this.callback = callback;
        this.result = result;
        this.purchases = purchases;
    }

    @Override
    public void run() {
        iCDPayGooglePlayPay activity = (iCDPayGooglePlayPay) callback.reference.get();

        if (!ActivityUtils.isInvalid(activity)) {
            BillingResult billingResult = this.result;
            if (billingResult == null || billingResult.getResponseCode() != 0) {
                // Reports callback.result, the code that started the query, rather than this
                // query's own result.
                callback.pay.onBillingError(callback.result);
                return;
            }

            activity.onPurchasesUpdated(billingResult, this.purchases);
        }
    }
}
