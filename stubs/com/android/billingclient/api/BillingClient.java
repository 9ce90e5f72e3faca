package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for Google Play Billing's BillingClient, which no registry serves. It answers as a
 * store where nothing is paid: it connects, answers product queries from the products it holds
 * (none, unless a test adds some through StandIn), finds no purchase but those a test adds through
 * StandIn, and a purchase flow never completes (BILLING_UNAVAILABLE: there is no store app to pay
 * in) unless a test's StandIn.payFlows lets it. Results are delivered on the main thread, as the library does.
 */
public final class BillingClient {
    public static final class BillingResponseCode {
        public static final int FEATURE_NOT_SUPPORTED = -2;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int BILLING_UNAVAILABLE = 3;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int DEVELOPER_ERROR = 5;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
        public static final String SUBS = "subs";
    }

    public static final class ConnectionState {
        public static final int DISCONNECTED = 0;
        public static final int CONNECTED = 2;
        public static final int CLOSED = 3;
    }

    /**
     * What the stand-in store holds. Only tests call this: no start, setting or other code path of
     * the app adds a product or a purchase.
     */
    public static final class StandIn {
        static final Map<String, ProductDetails> products = new LinkedHashMap<>();
        /** Purchases by token, with their product type. */
        static final Map<String, Purchase> purchases = new LinkedHashMap<>();
        static final Map<String, String> purchaseTypes = new LinkedHashMap<>();
        /** Whether a flow for a product held ends paid, as a test's call sets it. */
        static boolean payFlows;

        private StandIn() {
        }

        /** A product the store sells; a subscription gets one offer per base plan given. */
        public static synchronized void addProduct(String productId, String productType, String... basePlanIds) {
            ProductDetails details;
            if (ProductType.SUBS.equals(productType)) {
                List<ProductDetails.SubscriptionOfferDetails> offers = new ArrayList<>();
                for (String plan : basePlanIds) {
                    offers.add(new ProductDetails.SubscriptionOfferDetails(plan, null, productId + ":" + plan));
                }
                details = new ProductDetails(productId, productType, null, offers);
            } else {
                details = new ProductDetails(productId, productType,
                        Collections.singletonList(new ProductDetails.OneTimePurchaseOfferDetails(productId)), null);
            }
            products.put(productId, details);
        }

        /** A purchase the user owns, as a query of its product type returns it. */
        public static synchronized void addPurchase(String productType, Purchase purchase) {
            purchases.put(purchase.getPurchaseToken(), purchase);
            purchaseTypes.put(purchase.getPurchaseToken(), productType);
        }

        /**
         * From now on (true) a purchase flow for a product the store holds and the user does not
         * own ends paid: the store makes the purchase, with the flow's obfuscated ids, and tells the
         * purchases listener. Only a test calls this.
         */
        public static synchronized void payFlows(boolean pay) {
            payFlows = pay;
        }

        public static synchronized void clear() {
            payFlows = false;
            products.clear();
            purchases.clear();
            purchaseTypes.clear();
        }
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile int connectionState = ConnectionState.DISCONNECTED;

    /** Hears how a flow ended; only a flow that a test's StandIn.payFlows lets end paid. */
    private final PurchasesUpdatedListener listener;

    BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    private static BillingResult result(int code, String message) {
        return new BillingResult(code, message);
    }

    private boolean isReady() {
        return connectionState == ConnectionState.CONNECTED;
    }

    private BillingResult disconnected() {
        return result(BillingResponseCode.SERVICE_DISCONNECTED, "Service is not connected");
    }

    public int getConnectionState() {
        return connectionState;
    }

    public void startConnection(final BillingClientStateListener listener) {
        connectionState = ConnectionState.CONNECTED;
        mainHandler.post(() -> listener.onBillingSetupFinished(result(BillingResponseCode.OK, "")));
    }

    public void endConnection() {
        connectionState = ConnectionState.CLOSED;
    }

    public BillingResult isFeatureSupported(String feature) {
        if (!isReady()) {
            return disconnected();
        }
        return result(BillingResponseCode.FEATURE_NOT_SUPPORTED, "Feature not supported: " + feature);
    }

    public void getBillingConfigAsync(GetBillingConfigParams params, final BillingConfigResponseListener listener) {
        final BillingResult answer = isReady() ? result(BillingResponseCode.OK, "") : disconnected();
        final BillingConfig config = isReady() ? new BillingConfig(Locale.getDefault().getCountry()) : null;
        mainHandler.post(() -> listener.onBillingConfigResponse(answer, config));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener listener) {
        if (!isReady()) {
            final BillingResult answer = disconnected();
            mainHandler.post(() -> listener.onProductDetailsResponse(answer,
                    new QueryProductDetailsResult(new ArrayList<>(), new ArrayList<>())));
            return;
        }
        final List<ProductDetails> found = new ArrayList<>();
        final List<String> unfetched = new ArrayList<>();
        synchronized (StandIn.class) {
            for (QueryProductDetailsParams.Product product : params.productList) {
                ProductDetails details = StandIn.products.get(product.productId);
                if (details != null && details.getProductType().equals(product.productType)) {
                    found.add(details);
                } else {
                    unfetched.add(product.productId);
                }
            }
        }
        mainHandler.post(() -> listener.onProductDetailsResponse(result(BillingResponseCode.OK, ""),
                new QueryProductDetailsResult(found, unfetched)));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener listener) {
        if (!isReady()) {
            final BillingResult answer = disconnected();
            mainHandler.post(() -> listener.onQueryPurchasesResponse(answer, new ArrayList<>()));
            return;
        }
        final List<Purchase> owned = ownedPurchases(params.productType);
        mainHandler.post(() -> listener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), owned));
    }

    private static List<Purchase> ownedPurchases(String productType) {
        List<Purchase> owned = new ArrayList<>();
        synchronized (StandIn.class) {
            for (Map.Entry<String, Purchase> entry : StandIn.purchases.entrySet()) {
                if (productType != null && productType.equals(StandIn.purchaseTypes.get(entry.getKey()))) {
                    owned.add(entry.getValue());
                }
            }
        }
        return owned;
    }

    /**
     * Answers whether the flow could start. An owned product gives ITEM_ALREADY_OWNED, an unknown
     * one ITEM_UNAVAILABLE; any other gives BILLING_UNAVAILABLE, since no store app is here to take
     * the payment, so the purchases listener is never told of a new purchase.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!isReady()) {
            return disconnected();
        }
        if (params.productDetailsParamsList.isEmpty() || params.productDetailsParamsList.get(0).productDetails == null) {
            return result(BillingResponseCode.DEVELOPER_ERROR, "No product to buy");
        }
        ProductDetails details = params.productDetailsParamsList.get(0).productDetails;
        synchronized (StandIn.class) {
            if (!StandIn.products.containsKey(details.getProductId())) {
                return result(BillingResponseCode.ITEM_UNAVAILABLE, "Item is not available for purchase");
            }
        }
        boolean replacing = params.subscriptionUpdateParams != null;
        for (Purchase purchase : ownedPurchases(details.getProductType())) {
            if (purchase.getProducts().contains(details.getProductId()) && !replacing) {
                return result(BillingResponseCode.ITEM_ALREADY_OWNED, "Item is already owned");
            }
        }
        synchronized (StandIn.class) {
            if (!StandIn.payFlows || listener == null) {
                return result(BillingResponseCode.BILLING_UNAVAILABLE, "No store app to pay in");
            }
        }
        final Purchase purchase = newPurchase(details, params);
        mainHandler.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.OK, ""),
                Collections.singletonList(purchase)));
        return result(BillingResponseCode.OK, "");
    }

    /** The purchase a flow paid by StandIn.payFlows makes: owned from now on. */
    private static Purchase newPurchase(ProductDetails details, BillingFlowParams params) {
        try {
            String token = java.util.UUID.randomUUID().toString();
            org.json.JSONObject json = new org.json.JSONObject()
                    .put("orderId", "GPA." + token.substring(0, 8))
                    .put("productIds", new org.json.JSONArray().put(details.getProductId()))
                    .put("purchaseState", Purchase.PurchaseState.PURCHASED)
                    .put("purchaseToken", token)
                    .put("acknowledged", false)
                    .put("obfuscatedAccountId", params.obfuscatedAccountId)
                    .put("obfuscatedProfileId", params.obfuscatedProfileId);
            Purchase purchase = new Purchase(json.toString(), "");
            StandIn.addPurchase(details.getProductType(), purchase);
            return purchase;
        } catch (org.json.JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        final BillingResult answer;
        if (!isReady()) {
            answer = disconnected();
        } else {
            synchronized (StandIn.class) {
                Purchase purchase = StandIn.purchases.get(params.purchaseToken);
                if (purchase == null) {
                    answer = result(BillingResponseCode.ITEM_NOT_OWNED, "Purchase not found");
                } else {
                    StandIn.purchases.put(params.purchaseToken, purchase.acknowledged());
                    answer = result(BillingResponseCode.OK, "");
                }
            }
        }
        mainHandler.post(() -> listener.onAcknowledgePurchaseResponse(answer));
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener) {
        final BillingResult answer;
        if (!isReady()) {
            answer = disconnected();
        } else {
            synchronized (StandIn.class) {
                if (!ProductType.INAPP.equals(StandIn.purchaseTypes.get(params.purchaseToken))) {
                    answer = result(BillingResponseCode.ITEM_NOT_OWNED, "Purchase not found");
                } else {
                    StandIn.purchases.remove(params.purchaseToken);
                    StandIn.purchaseTypes.remove(params.purchaseToken);
                    answer = result(BillingResponseCode.OK, "");
                }
            }
        }
        mainHandler.post(() -> listener.onConsumeResponse(answer, params.purchaseToken));
    }

    /**
     * The store has no message for the user here: the answer is always NO_ACTION_NEEDED, so no
     * subscription changes through it.
     */
    public BillingResult showInAppMessages(Activity activity, InAppMessageParams params,
                                           final InAppMessageResponseListener listener) {
        if (!isReady()) {
            return disconnected();
        }
        mainHandler.post(() -> listener.onInAppMessageResponse(
                new InAppMessageResult(InAppMessageResult.InAppMessageResponseCode.NO_ACTION_NEEDED, null)));
        return result(BillingResponseCode.OK, "");
    }
}
