/*
 * Holds a single BillingClient for the app and fans its events out. Purchase updates go to every
 * attached BillingListener. The outcome of each connection set-up goes first to the caller's state
 * listener and then to those listeners. The other methods pass straight through to the client,
 * except that product detail queries are also recorded in SearchProductResult. Listeners attach
 * with setListener and detach with clearListener.
 */
package com.ralmetix;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingConfigResponseListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.GetBillingConfigParams;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.ralmetix.business.SearchProductResult;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's one BillingClient, shared by the billing managers. Purchase updates and connection
 * set-ups go to every BillingListener attached; each manager attaches its own and detaches it
 * when it disconnects.
 */
public final class BillingClientWrapper implements PurchasesUpdatedListener {
    /**
     * Built lazily on the first getInstance call and guarded by that method's lock.
     */
    private static BillingClientWrapper instance;

    private final BillingClient client;
    /**
     * A copy-on-write list, so a listener may attach or detach during a callback without
     * disturbing the loop that is walking the list.
     */
    private final List<BillingListener> listeners = new CopyOnWriteArrayList<>();

    private BillingClientWrapper(Context context) {
        // The wrapper is itself the client's purchase listener, which is how onPurchasesUpdated
        // reaches the attached listeners.
        client = BillingClient.newBuilder(context).setListener(this).build();
    }

    public static synchronized BillingClientWrapper getInstance(Context context) {
        if (instance == null) {
            // Only the first caller's context is used, and only its application context, so the
            // shared client does not keep an activity alive; contexts passed later are ignored.
            instance = new BillingClientWrapper(context.getApplicationContext());
        }
        return instance;
    }

    public static BillingClient getClient(Context context) {
        // Calls made on the raw client skip this wrapper, so their product detail results are not
        // recorded in SearchProductResult.
        return getInstance(context).client;
    }

    public void setListener(BillingListener listener) {
        // A null listener and one already attached are both ignored, so each listener hears each
        // event once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void clearListener(BillingListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        for (BillingListener listener : listeners) {
            listener.onPurchasesResult(billingResult, purchases);
        }
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // The caller's listener hears the set-up result before any attached listener does.
                stateListener.onBillingSetupFinished(billingResult);
                for (BillingListener listener : listeners) {
                    listener.onSetupFinished(billingResult);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A lost connection is told only to the caller's listener, because BillingListener
                // has no method for it.
                stateListener.onBillingServiceDisconnected();
            }
        });
    }

    public void endConnection() {
        // Ends the connection of the one client that every user of this wrapper shares.
        client.endConnection();
    }

    public int getConnectionState() {
        return client.getConnectionState();
    }

    public BillingResult isFeatureSupported(String feature) {
        return client.isFeatureSupported(feature);
    }

    public void getBillingConfigAsync(GetBillingConfigParams params, BillingConfigResponseListener listener) {
        client.getBillingConfigAsync(params, listener);
    }

    /** The outcome is also kept in SearchProductResult for the pay step records. */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener listener) {
        client.queryProductDetailsAsync(params, (billingResult, result) -> {
            // A null result is recorded as null product lists, and the record is made before the
            // caller's listener runs.
            SearchProductResult.getInstance().update(billingResult,
                    result == null ? null : result.getProductDetailsList(),
                    result == null ? null : result.getUnfetchedProductList());
            listener.onProductDetailsResponse(billingResult, result);
        });
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        client.queryPurchasesAsync(params, listener);
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        return client.launchBillingFlow(activity, params);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        client.acknowledgePurchase(params, listener);
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        client.consumeAsync(params, listener);
    }
}
