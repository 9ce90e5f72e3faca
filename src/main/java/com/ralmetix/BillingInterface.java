/*
 * Lists what callers need from Google Play billing: connecting and its state, feature and config
 * checks, product and purchase queries, starting in-app or subscription purchases, and
 * acknowledging or consuming them, either once or with a retry count. Results come back through
 * the listeners and callbacks passed in, not as return values. The exceptions are the connection
 * state, feature support and the disconnected check.
 */
package com.ralmetix;

import android.app.Activity;

import com.android.billingclient.api.BillingConfigResponseListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.GetBillingConfigParams;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;

/**
 * What the pay screens and the order fix service ask of Google Play billing (see BillingManager).
 */
public interface BillingInterface {
    void connect(BillingConnectionListener listener);

    void disconnect();

    boolean isDisconnected();

    int getConnectionState();

    BillingResult isFeatureSupported(String feature);

    void getBillingConfig(GetBillingConfigParams params, BillingConfigResponseListener responseListener);

    void queryProductDetails(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener);

    /**
     * The purchases found arrive through the callback, which may also be given stats events.
     */
    void queryPurchases(String productType, PurchaseQueryCallback callback);

    void purchaseInApp(Activity activity, String productInfo, String extends0);

    void purchaseSubs(Activity activity, String productInfo, String extends0);

    void handlePurchaseSafely(Purchase purchase);

    void acknowledgePurchase(Purchase purchase, PurchaseResultCallback callback);

    void acknowledgeWithRetry(Purchase purchase, int retryCount, PurchaseResultCallback callback);

    void consumePurchase(Purchase purchase, PurchaseResultCallback callback);

    void consumeWithRetry(Purchase purchase, int retryCount, PurchaseResultCallback callback);
}
