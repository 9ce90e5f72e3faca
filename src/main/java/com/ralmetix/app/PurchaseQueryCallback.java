/*
 * Receives the purchase query that onPurchasesResult starts when Play reports an item as already
 * owned, and posts its result to the UI thread as a QueryResultRunnable. It holds the activity
 * strongly in pay and weakly in reference, along with the result that triggered the query.
 */
package com.ralmetix.app;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import uiutil.ActivityNavigator;

public class PurchaseQueryCallback implements com.ralmetix.PurchaseQueryCallback {

    public final iCDPayGooglePlayPay pay;
    public final WeakReference reference;
    public final BillingResult result;

    public PurchaseQueryCallback(iCDPayGooglePlayPay pay,WeakReference reference, BillingResult result) {
        this.pay = pay;
        this.reference = reference;
        this.result = result;
    }

    @Override
    public void onStats(long j, Map<String, Object> map) {
    }

    @Override
    public void onResult(BillingResult result2, List<Purchase> list) {
        ActivityNavigator.postToUi(new QueryResultRunnable(this, result2,list));
    }


}
