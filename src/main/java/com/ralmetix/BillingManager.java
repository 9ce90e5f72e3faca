/*
 * Wraps a Play Billing client to look up products, launch one-time and subscription purchase
 * flows, acknowledge or consume purchases with bounded retries, and pass signed purchase data to a
 * payment server. A purchase request goes from purchaseInApp or purchaseSubs into
 * queryProductAndLaunch, which fetches product details and hands the first result to
 * launchInAppFlow or launchSubsFlow. Subscriptions first query owned subscriptions so that an
 * acknowledged one can be replaced. Every launch is posted through ActivityNavigator to
 * launchBillingFlow, whose launch result goes to the BillingListener. The billingClient and
 * listener fields are shared by all instance calls and cleared by disconnect, after which the
 * methods that check billingClient return early or do nothing.
 */
package com.ralmetix;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.billingclient.api.AccountIdentifiers;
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
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.tormelin.common.data.ObjectPool;
import com.tormelin.common.data.ObjectPoolCenter;
import com.tormelin.extend.HttpHelper;
import com.tormelin.extend.data.BuildHelper;
import com.tormelin.extend.data.DataHelper;
import com.tormelin.AppInfoHelper;
import com.tormelin.net.utils.ExecutorHolder;
import com.ralmetix.commonInterface.CommonInterfaceManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executor;

import c3.StringUtils;
import utils.UrlCodec;
import orderstore.OrderStore;
import ib.CommonInterfaceParams;
import orderdb.OrderDbProvider;
import orderdb.OrderItem;
import pb.SignatureVerifier;
import t4.ActivityNavigator;
import uiutil.ActivityUtils;
import config.AppConfig;
import errorreport.ErrorLogger;
import app.tracking.ReportHelper;

/**
 * Implements BillingInterface over a BillingClientWrapper taken from getInstance for the context;
 * instance methods depend on billingClient, which is set at construction and stays non-null until
 * disconnect.
 */
public class BillingManager implements BillingInterface {
    /**
     * Passed to notifyServer as callbackType and appended to the server URL as CallbackType; with
     * this value, a purchase that yields no order id is reported as success without any request
     * being sent.
     */
    public static final String CALLBACK_TYPE_ONE = "1";

    /**
     * The other CallbackType value; unlike CALLBACK_TYPE_ONE it does not short-circuit when no
     * order id can be found, so the request is still sent.
     */
    public static final String CALLBACK_TYPE_ZERO = "0";
    /**
     * Shared retry bound: acknowledge and consume make at most MAX_RETRY_COUNT + 1 attempts
     * (retryCount 0 through 3), and notifyServer sends at most four requests.
     */
    public static final int MAX_RETRY_COUNT = 3;
    public static final String TAG = "BillingManager";
    /**
     * Null after disconnect; isDisconnected and getConnectionState are derived from it, and most
     * instance methods check it before use.
     */
    private BillingClientWrapper billingClient;
    /**
     * Receives launch results and errors; the constructor also registers it on the wrapper, and
     * disconnect removes it from the wrapper before clearing it here.
     */
    private BillingListener listener;
    private AppConfig statsManager;
    /**
     * Read from manifest metadata with null as the fallback, then passed to SignatureVerifier for
     * every purchase and history record that is checked.
     */
    private String publicKey;

    /**
     * Outcome of notifyServer; that method calls only onSuccess, or onFail with the server reply
     * or an exception message.
     */
    public interface PurchaseCallback {
        void onStart();
        void onSuccess();
        void onFail(String reason);
    }

    /**
     * Attaches the same listener to the shared wrapper that this manager reports to, so both
     * routes deliver to one listener.
     */
    public BillingManager(Context context, BillingListener listener) {
        super();

        this.listener = listener;
        this.billingClient = BillingClientWrapper.getInstance(context);
        this.billingClient.setListener(this.listener);
        this.statsManager = AppConfig.getInstance();
        publicKey = AppInfoHelper.getMetaDataTrimmed(context, "google_base64encodedpublickey", null);
    }

    /**
     * Builds a stats map from the response code and debug message; a non-null detail is serialized
     * to a JSON string under "details", which is how queryPurchases reports its raw purchase list.
     */
    public static Map<String, Object> buildDetailsMap(BillingResult result, Object detail) {
        HashMap<String, Object> field = new HashMap<>();
        field.put("code", result.getResponseCode());
        field.put("msg", result.getDebugMessage());
        if (detail != null) {
            field.put("details", JSON.toJSONString(detail));
        }
        return field;
    }

    /**
     * Same code and msg pair as buildDetailsMap, but with no details entry.
     */
    public static Map<String, Object> buildCodeMap(BillingResult result) {
        HashMap<String, Object> field = new HashMap<>();
        field.put("code", result.getResponseCode());
        field.put("msg", result.getDebugMessage());
        return field;
    }

    /**
     * Wraps the product in a one-element list; even a null productDetails gives a list containing
     * null, so a "detail" entry is always written.
     */
    public static Map<String, Object> buildSingleProductMap(BillingResult result, ProductDetails productDetails) {
        return buildProductListMap(result, Arrays.asList(productDetails));
    }

    /**
     * Uses the list's toString rather than JSON, under the key "detail" (singular, unlike the
     * "details" key in buildDetailsMap).
     */
    public static Map<String, Object> buildProductListMap(BillingResult result, List<ProductDetails> productDetailsList) {
        HashMap<String, Object> field = new HashMap<>();
        field.put("code", result.getResponseCode());
        field.put("msg", result.getDebugMessage());

        if (productDetailsList != null) {
            field.put("detail", productDetailsList.toString());
        }
        return field;
    }

    /**
     * After an OK result, re-queries owned purchases of productType and returns the fresh copy
     * with the same order id, so the caller sees state after the acknowledgement. If nothing
     * matches, or the re-query fails, the original purchase comes back with the query's result. A
     * non-OK incoming result is passed straight through without a query.
     */
    private void queryPurchaseResult(@NonNull BillingResult result, @NonNull Purchase purchase, String productType, PurchaseResultListener cb) {
        if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            QueryPurchasesParams params = QueryPurchasesParams.newBuilder().setProductType(productType).build();
            billingClient.queryPurchasesAsync(params, (resultPurchases, list) -> {
                if (resultPurchases.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Purchase targetPurchase = null;
                    for (Purchase p : list) {
                        // Objects.equals tolerates null order ids; a null id matches another null
                        // id.
                        if (p != null && Objects.equals(p.getOrderId(), purchase.getOrderId())) {
                            targetPurchase = p;
                            break;
                        }
                    }

                    if (targetPurchase == null) {
                        targetPurchase = purchase;
                    }
                    cb.onPurchaseResult(resultPurchases, targetPurchase);
                } else {
                    Purchase targetPurchase = null;
                    if (targetPurchase == null) {
                        targetPurchase = purchase;
                    }
                    cb.onPurchaseResult(resultPurchases, targetPurchase);
                }
            });
        } else {
            cb.onPurchaseResult(result, purchase);
        }
    }

    /**
     * productInfo is either "productId" or "productId:basePlanId". For example, "gold_sub:monthly"
     * gives productId gold_sub and basePlanId monthly, while "coins100" gives a null basePlanId.
     * Any text after a second colon is ignored.
     */
    public final void queryProductAndLaunch(Activity activity, @NonNull String productInfo, String orderId, String productType) {
        String[] productArr = productInfo.split(":");
        String productId = productArr[0];
        String basePlanId = productArr.length > 1 ? productArr[1] : null;

        // Weak references keep the pending query from holding the activity or the manager alive;
        // the callback drops the result if either is gone or the activity is no longer valid.
        WeakReference<Activity> activityRef = new WeakReference<>(activity);
        WeakReference<BillingManager> managerRef = new WeakReference<>(this);

        ArrayList<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        productList.add(QueryProductDetailsParams.Product.newBuilder()
                .setProductId(productId)
                .setProductType(productType)
                .build());

        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                .setProductList(productList)
                .build();

        // Only one product is requested, so both launch methods work from the first entry of the
        // returned list.
        queryProductDetails(queryProductDetailsParams, (billingResult, queryProductDetailsResult) -> {
            Activity activity1 = activityRef.get();
            if(ActivityUtils.isInvalid(activity1)){
                return;
            }
            BillingManager manager0 = managerRef.get();
            if(manager0 == null){
                return;
            }
            // A null result object is reported as error 999 instead of being passed on.
            if (queryProductDetailsResult == null){
                BillingListener listener = this.listener;
                if(listener != null){
                    listener.onError(999, "queryProductDetailsAsync return null", null);
                }
                return;
            }
            List<ProductDetails> list2 = queryProductDetailsResult.getProductDetailsList();
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                if (BillingClient.ProductType.SUBS.equals(productType)) {
                    manager0.launchSubsFlow(activity1, list2, orderId, productId, basePlanId);
                } else {
                    manager0.launchInAppFlow(activity1, list2, orderId);
                }
            } else {
                // On a non-OK result, any unfetched products are reported as error 999 with their
                // JSON; otherwise the raw billing result goes to the listener.
                BillingListener listener = this.listener;
                if(listener != null){
                    List<?> unfetchedProductList = queryProductDetailsResult.getUnfetchedProductList();
                    if(unfetchedProductList != null && !unfetchedProductList.isEmpty()){
                        listener.onError(999, "queryProductDetailsAsync unfetched products:" + JSON.toJSONString(unfetchedProductList),null);
                    } else {
                        listener.onBillingResult(billingResult);
                    }
                }
            }
        });
    }

    public void launchInAppFlow(Activity activity, List<ProductDetails> productDetailsList, String orderId){
        ProductDetails productDetails = null;
        if (productDetailsList != null && !productDetailsList.isEmpty()) {
            productDetails = productDetailsList.get(0);
        }

        if (productDetails == null) {
            BillingListener listener = this.listener;
            if (listener != null) {
                listener.onError(999, "search product return null", null);
            }
            return;
        }

        WeakReference<BillingManager> managerRef = new WeakReference<>(this);
        BillingFlowParams.ProductDetailsParams.Builder detailBuilder = BillingFlowParams.ProductDetailsParams.newBuilder();
        detailBuilder.setProductDetails(productDetails);

        List<ProductDetails.OneTimePurchaseOfferDetails> oneTimeOfferDetailsList = productDetails.getOneTimePurchaseOfferDetailsList();
        if (oneTimeOfferDetailsList != null && !oneTimeOfferDetailsList.isEmpty()) {
            String offerToken = oneTimeOfferDetailsList.get(0).getOfferToken();
            if (!StringUtils.isEmpty(offerToken)) {
                detailBuilder.setOfferToken(offerToken);
            }
        }

        BillingFlowParams.ProductDetailsParams productDetailsParams = detailBuilder.build();
        ArrayList<BillingFlowParams.ProductDetailsParams> detailsParams = new ArrayList<>();
        detailsParams.add(productDetailsParams);

        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(detailsParams)
                .setObfuscatedAccountId(orderId)
                .setObfuscatedProfileId(orderId)
                .build();

        WeakReference<Activity> activityRef = new WeakReference<>(activity);
        ProductDetails finalProductDetails = productDetails;
        // Posted through ActivityNavigator instead of being called inline, because
        // launchBillingFlow is marked @UiThread and this method runs from the product-query
        // callback.
        ActivityNavigator.post(new Runnable() {
            @Override
            public void run() {
                Activity activity = activityRef.get();
                if(ActivityUtils.isInvalid(activity)){
                    return;
                }
                BillingManager manager = managerRef.get();
                if(manager == null){
                    return;
                }
                manager.launchBillingFlow(activity, finalProductDetails, billingFlowParams);
            }
        });
    }

    /**
     * Before launching, queries owned subscriptions (only verified, PURCHASED ones, as filtered by
     * queryPurchases) and looks for one that includes productId. That purchase, or null, is passed
     * to launchSubsFlowWithPlan, which decides whether to build a replacement flow.
     */
    public void launchSubsFlow(Activity activity, List<ProductDetails> productDetailsList, String orderId, @NonNull String productId, @Nullable String basePlanId){
        final ProductDetails productDetails = (productDetailsList != null && !productDetailsList.isEmpty()) ? productDetailsList.get(0) : null;

        if (productDetails == null) {
            BillingListener listener = this.listener;
            if (listener != null) {
                listener.onError(999, "search product return null", null);
            }
            return;
        }
        PurchaseQueryCallback queryCallback = new PurchaseQueryCallback() {
            @Override
            public void onResult(BillingResult billingResult, List<Purchase> purchases) {
                int responseCode = billingResult.getResponseCode();
                Purchase purchase = null;
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    // A non-OK result skips the search and leaves purchase null, so the flow
                    // starts as a new purchase rather than a replacement.
                    if(purchases == null){
                        purchases = Collections.emptyList();
                    }
                    for (Purchase tmp : purchases) {
                        List<String> list = tmp.getProducts();
                        for (String pid : list) {
                            if(productId.equals(pid)){
                                purchase = tmp;
                                break;
                            }
                        }
                    }
                }
                // Runs whatever the query outcome, so a failed purchase query still leads to a
                // purchase flow.
                launchSubsFlowWithPlan(activity, productDetailsList, orderId, purchase, basePlanId);
            }

            // Stats produced by the purchase query are dropped on this path.
            @Override
            public void onStats(long action, Map<String, Object> params) {
            }
        };
        queryPurchases(BillingClient.ProductType.SUBS, queryCallback);
    }

    /**
     * Builds the subscription flow from the first product's offers and launches it on the UI
     * thread through ActivityNavigator. When purchaseItem is an acknowledged subscription, it also
     * sets up a replacement of that purchase.
     */
    public void launchSubsFlowWithPlan(Activity activity, List<ProductDetails> productDetailsList, String orderId, @Nullable Purchase purchaseItem, @Nullable String basePlanId){
        ProductDetails productDetails = null;
        if (productDetailsList != null && !productDetailsList.isEmpty()) {
            productDetails = productDetailsList.get(0);
        }

        if (productDetails == null) {
            BillingListener listener = this.listener;
            if (listener != null) {
                listener.onError(999, "search product return null", null);
            }
            return;
        }
        WeakReference<BillingManager> managerRef = new WeakReference<>(this);
        // Offer choice when basePlanId is given: each offer with that base plan sets the token,
        // and the loop stops at the first match that has an offer id. Example: offers (monthly, no
        // offer id, T1) then (monthly, intro, T2) with basePlanId monthly give T2; with only the
        // first offer the result is T1. If nothing matches, or there is no basePlanId, the first
        // offer's token is used.
        String offerToken = "";
        List<ProductDetails.SubscriptionOfferDetails> subOfferDetailsList = productDetails.getSubscriptionOfferDetails();
        if (subOfferDetailsList != null && !subOfferDetailsList.isEmpty()) {
            if(!StringUtils.isEmpty(basePlanId)){
                for(ProductDetails.SubscriptionOfferDetails offerDetails : subOfferDetailsList){
                    if(basePlanId.equals(offerDetails.getBasePlanId())){
                        offerToken = offerDetails.getOfferToken();
                        if(!StringUtils.isEmpty(offerDetails.getOfferId())){
                            break;
                        }
                    }
                }

                // A base plan that cannot be found is reported through ReportHelper before the
                // fallback. The JSON object comes from a shared pool and goes back to it, so it
                // must not be used after release.
                if(StringUtils.isEmpty(offerToken)){
                    ObjectPool<JSONObject> jsonObjectObjectPool = ObjectPoolCenter.getInstance(JSONObject.class);
                    JSONObject result = jsonObjectObjectPool.create();
                    result.put("msg","not find Item Info By planId :" + basePlanId);
                    ReportHelper.reportInfo("searchItemInfo", result);
                    jsonObjectObjectPool.release(result);
                }
            }
            if(StringUtils.isEmpty(offerToken)){
                offerToken = subOfferDetailsList.get(0).getOfferToken();
            }
        }
        BillingFlowParams.ProductDetailsParams.Builder detailBuilder = BillingFlowParams.ProductDetailsParams.newBuilder();
        detailBuilder.setProductDetails(productDetails);
        if (!StringUtils.isEmpty(offerToken)) {
            detailBuilder.setOfferToken(offerToken);
        }
        BillingFlowParams.ProductDetailsParams productDetailsParams = detailBuilder.build();
        ArrayList<BillingFlowParams.ProductDetailsParams> detailsParams = new ArrayList<>();
        detailsParams.add(productDetailsParams);

        BillingFlowParams.Builder flowBuilder = BillingFlowParams.newBuilder();
        flowBuilder.setProductDetailsParamsList(detailsParams);

        // An acknowledged existing subscription turns this into a replacement: its token is passed
        // as the old purchase token with CHARGE_FULL_PRICE. The account id stored on the old
        // purchase is reused when present, so it stays the same across the replacement; otherwise
        // the new orderId is used.
        if(purchaseItem != null && purchaseItem.isAcknowledged()){
            String finalOrderId = null;
            AccountIdentifiers accountIdentifiers = purchaseItem.getAccountIdentifiers();
            if(accountIdentifiers != null){
                finalOrderId = accountIdentifiers.getObfuscatedAccountId();
            }
            if(StringUtils.isEmpty(finalOrderId)){
                finalOrderId = orderId;
            }
            flowBuilder.setObfuscatedAccountId(finalOrderId);
            flowBuilder.setSubscriptionUpdateParams(BillingFlowParams.SubscriptionUpdateParams.newBuilder()
                    .setOldPurchaseToken(purchaseItem.getPurchaseToken())
                    .setSubscriptionReplacementMode(BillingFlowParams.SubscriptionUpdateParams.ReplacementMode.CHARGE_FULL_PRICE).build());
        } else {
            flowBuilder.setObfuscatedAccountId(orderId);
        }
        // The profile id is always the new orderId, even for a replacement.
        flowBuilder.setObfuscatedProfileId(orderId);
        BillingFlowParams billingFlowParams = flowBuilder.build();

        WeakReference<Activity> activityRef = new WeakReference<>(activity);
        ProductDetails finalProductDetails = productDetails;
        ActivityNavigator.post(new Runnable() {
            @Override
            public void run() {
                Activity activity = activityRef.get();
                if(ActivityUtils.isInvalid(activity)){
                    return;
                }
                BillingManager manager = managerRef.get();
                if(manager == null){
                    return;
                }
                manager.launchBillingFlow(activity, finalProductDetails, billingFlowParams);
            }
        });
    }

    /**
     * Starts the billing UI and passes the launch result to the listener; per the billing library,
     * that result covers only the launch step. Returns silently after disconnect, or if the
     * activity became invalid between posting and running.
     */
    @UiThread
    private void launchBillingFlow(Activity activity, ProductDetails productDetails, BillingFlowParams billingFlowParams){
        if(billingClient == null){
            return;
        }
        if(ActivityUtils.isInvalid(activity)){
            return;
        }
        BillingResult result = billingClient.launchBillingFlow(activity, billingFlowParams);
        BillingListener listener1 = this.listener;
        if(listener1 != null){
            listener1.onBillingResult(result);
        }
    }

    @Override
    public void purchaseInApp(Activity activity, String productInfo, String extends0) {
        queryProductAndLaunch(activity, productInfo, extends0, BillingClient.ProductType.INAPP);
    }

    @Override
    public void purchaseSubs(Activity activity, String productInfo, String extends0) {
        queryProductAndLaunch(activity, productInfo, extends0, BillingClient.ProductType.SUBS);
    }

    /**
     * Ends the connection and removes this manager's listener from the wrapper before dropping
     * both references; after this, isDisconnected returns true.
     */
    @Override
    public void disconnect() {
        if(billingClient != null) {
            billingClient.endConnection();
            billingClient.clearListener(listener);
        }
        listener = null;
        billingClient = null;
    }

    /**
     * Forwards the setup result and disconnect notices to the given listener; when already
     * disconnected, nothing is started and the listener is never called.
     */
    @Override
    public void connect(BillingConnectionListener listener) {
        BillingClientStateListener connectionListener = new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@NonNull BillingResult billingResult) {
                listener.onSetupFinished(billingResult);
            }

            @Override
            public void onBillingServiceDisconnected() {
                if(listener != null){
                    listener.onDisconnected();
                }
            }
        };

        // Without a client, no connection attempt is made, so onSetupFinished never arrives.
        if (billingClient != null) {
            billingClient.startConnection(connectionListener);
        }
    }

    @Override
    public void getBillingConfig(@NonNull GetBillingConfigParams params, @NonNull BillingConfigResponseListener responseListener) {
        if (billingClient == null) {
            return;
        }
        billingClient.getBillingConfigAsync(params, responseListener);
    }

    @Override
    public void queryProductDetails(@NonNull QueryProductDetailsParams params, @NonNull ProductDetailsResponseListener responseListener) {
        if (billingClient != null) {
            billingClient.queryProductDetailsAsync(params, responseListener);
        }
    }

    /**
     * Returns null rather than a BillingResult after disconnect, so callers must check for null.
     */
    @Override
    public BillingResult isFeatureSupported(String feature) {
        if (billingClient != null) {
            return billingClient.isFeatureSupported(feature);
        }
        return null;
    }

    @Override
    public boolean isDisconnected() {
        return billingClient == null;
    }

    /**
     * Falls back to DISCONNECTED once billingClient has been cleared.
     */
    @Override
    public int getConnectionState() {
        return billingClient != null ? billingClient.getConnectionState() : BillingClient.ConnectionState.DISCONNECTED;
    }

    /**
     * Passes the callback only purchases in the PURCHASED state whose signature verifies against
     * publicKey, so pending or unverifiable ones are left out and a non-OK result gives an empty
     * list. Stats are sent before the result whenever the query failed or returned anything, and
     * they serialize the raw list, not the filtered one.
     */
    @Override
    public void queryPurchases(String productType, PurchaseQueryCallback callback) {
        QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                .setProductType(productType)
                .build();

        if (billingClient != null) {
            billingClient.queryPurchasesAsync(params, new PurchasesResponseListener() {
                @Override
                public void onQueryPurchasesResponse(@NonNull BillingResult result, @NonNull List<Purchase> list) {
                    boolean success = true;
                    List<Purchase> validPurchases = new ArrayList<>();
                    if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                        success = false;
                    }
                    if(success){
                        for (Purchase purchase : list) {
                            if(purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && verifySignature(purchase)){
                                validPurchases.add(purchase);
                            }
                        }
                    }
                    if (callback != null) {
                        if(!success || list.size() > 0){
                            Map<String, Object> map = buildDetailsMap(result, list);
                            map.put("product_type", productType);
                            callback.onStats(99990090, map);
                        }
                        callback.onResult(result, validPurchases);
                    }
                }
            });
        }
    }

    /**
     * Checks the purchase's original JSON against its signature using the manifest public key.
     */
    private boolean verifySignature(Purchase purchase){
        return SignatureVerifier.verify(publicKey, purchase.getOriginalJson(), purchase.getSignature());
    }

    /**
     * Same check as verifySignature, applied to a purchase history record.
     */
    public final boolean verifyHistorySignature(PurchaseHistoryRecord record){
        return SignatureVerifier.verify(publicKey, record.getOriginalJson(), record.getSignature());
    }

    @Override
    public void handlePurchaseSafely(Purchase purchase) {
        try {
            processPurchase(purchase);
        } catch (Throwable e) {
            ErrorLogger.logException(e);
        }
    }

    @WorkerThread
    public final void processPurchase(Purchase purchase) {
        OrderStore.save(purchase);

        OrderItem order = findOrderInfo(purchase);
        if(order == null){
            return;
        }
        String originalOrderId = order.orderId;

        // Fields are joined with "|" and Base64-encoded without line breaks; for example, JSON J,
        // signature S and order id 42 become the Base64 of "J|S|42".
        String snapshot = purchase.getOriginalJson() + "|" + purchase.getSignature() + "|" + originalOrderId;

        String base64 = new String(Base64.encode(snapshot.getBytes(), Base64.NO_WRAP));
        this.reportPaymentEvent(base64, order.channel);

        order.status = 2;

        // A failed removal is only logged; the event has already been reported at this point.
        try {
            OrderStore.remove(originalOrderId);
        } catch (Throwable e) {
            ErrorLogger.logException(e);
        }
    }

    /**
     * Same as notifyServer with fromRecovery false, so a failed notification never records the
     * order; target is used as the callback type.
     */
    public static void notifyServerSimple(String url,
                                          @Nullable String orderId,
                                          String signedData,
                                          String signature,
                                          String target,
                                          PurchaseCallback callback) {
        boolean ret = false;
        notifyServer(url, orderId, signedData, signature, target, callback, ret);
    }

    /**
     * Blocking: sends up to four POST requests with 800 ms pauses between them, so it must not run
     * on the main thread.
     */
    public static void notifyServer(String url,
                                          @Nullable String orderId,
                                          String signedData,
                                          String signature,
                                          String callbackType,
                                          PurchaseCallback callback,
                                          boolean fromRecovery) {
        String serverUrl = url;
        if(StringUtils.isEmpty(serverUrl)){
            serverUrl = prefs.PreferenceManager.getPrefs("GOOGLE_PAY_IFNO").getString("FIELD_JUMP_URL", null);
        }
        if (serverUrl != null && serverUrl.regionMatches(true, 0, "http://", 0, 7)) {
            serverUrl = "https://" + serverUrl.substring(7);
        }
        if (serverUrl == null || !serverUrl.regionMatches(true, 0, "https://", 0, 8)) {
            serverUrl = "https://payment.example/callback/channel_336639_notify.ashx";
        }

        // Without an explicit order id, the id is recovered from the signed data by rebuilding a
        // Purchase and reading its profile or account identifier; parse errors are logged and
        // leave the id empty.
        String purchaseOrderId = orderId;
        if(StringUtils.isEmpty(purchaseOrderId)){
            try {
                Purchase purchase = new Purchase(signedData, signature);
                purchaseOrderId = getObfuscatedId(purchase);
            } catch (Throwable e) {
                ErrorLogger.logException(e);
            }
        }

        // With CALLBACK_TYPE_ONE and no recoverable order id, nothing is sent and the callback
        // reports success; with any other type the request goes ahead with an empty or null id.
        if(StringUtils.isEmpty(purchaseOrderId) && CALLBACK_TYPE_ONE.equals(callbackType)){
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }
        // If encoding throws, the raw id is appended unencoded.
        String encodedId1 = purchaseOrderId;
        try {
            encodedId1 = UrlCodec.encode(purchaseOrderId, "UTF-8");
        } catch (Throwable e) {
            ErrorLogger.logException(e);
        }

        // OrderId is added with "?" or "&" depending on whether the URL already has a query;
        // CallbackType always follows with "&".
        if (serverUrl.contains("?")) {
            serverUrl = serverUrl + "&OrderId=" + encodedId1;
        } else {
            serverUrl = serverUrl + "?OrderId=" + encodedId1;
        }
        serverUrl = serverUrl + "&CallbackType=" + callbackType;

        String failureReason = null;
        String responseText = null;
        boolean success = false;
        int retryIndex = 0;

        // The signed data and signature are each Base64-encoded and packed by DataHelper as the
        // POST body; if packing throws, both go into the query string instead and the body stays
        // null.
        byte[] encoded = null;
        try {
            DataHelper.UploadEntity e = new DataHelper.UploadEntity("GoogleData", Base64.encodeToString(signedData.getBytes(),Base64.NO_WRAP));
            DataHelper.UploadEntity e2 = new DataHelper.UploadEntity("Signature", Base64.encodeToString(signature.getBytes(),Base64.NO_WRAP));
            encoded = DataHelper.encode(e, e2);
        } catch (Exception e) {
            ErrorLogger.logException(e);
            serverUrl = serverUrl + "&" + "GoogleData" + "=" +
                    Base64.encodeToString(signedData.getBytes(),Base64.NO_WRAP);
            serverUrl = serverUrl + "&" + "Signature" + "=" +
                    Base64.encodeToString(signature.getBytes(),Base64.NO_WRAP);
        }
        // Stops on a "success" reply in any case, on a reply containing PurchaseStateError:4, or
        // once retryIndex exceeds MAX_RETRY_COUNT. With a limit of 3, four failures end the loop
        // after the fourth request, with retryIndex at 4.
        while (true) {
            try {
                HttpHelper.Builder builder = new HttpHelper().newBuilder();
                builder.url =  serverUrl;
                // BuildHelper may supply a response class for String; otherwise the builder keeps
                // its default.
                Class buildClass = BuildHelper.find(String.class);
                if(buildClass != null){
                    builder.responseClass = buildClass;
                }
                builder.analysisClass = String.class;
                builder.body = encoded;
                builder.usePost = true;

                // A throwing attempt leaves responseText as it was after the previous attempt,
                // because the variable is not reset inside the loop.
                responseText = (String) builder.execute();
            } catch (Throwable e) {
                ErrorLogger.logException(e);
                failureReason = e.getMessage();
            }
            if ("success".equalsIgnoreCase(responseText)) {
                success = true;
                break;
            }
            if((!TextUtils.isEmpty(responseText) && responseText.contains("PurchaseStateError:4")) || ++retryIndex > MAX_RETRY_COUNT){
                break;
            }
            // retry interval
            try {
                Thread.sleep(800L); //800ms
            } catch (InterruptedException e) {
                ErrorLogger.logException(e);
            }
        }

        // Success records the order id and signed data in OrderStore; on failure, only calls with
        // fromRecovery set record them, and only for the two replies checked below.
        if (success) {
            OrderStore.record(purchaseOrderId, signedData);
        } else if(fromRecovery){
            if(!TextUtils.isEmpty(responseText) && responseText.contains("PurchaseStateError:4")){
                OrderStore.record(purchaseOrderId, signedData);
            }
            if(!TextUtils.isEmpty(responseText)
                    && responseText.equalsIgnoreCase("fail:SingatureCheck:False")){
                OrderStore.record(purchaseOrderId, signedData);
            }
        }
        if (success) {
            if (callback != null) {
                callback.onSuccess();
            }
        } else {
            // Every failure is reported with the final URL, code -999, and the order id joined to
            // the signed data. The callback gets the server reply when it is non-empty, otherwise
            // the last exception message, which may be null.
            ReportHelper.reportFailure(serverUrl, -999, responseText, purchaseOrderId + signedData, "callBack");
            if (callback != null) {
                if(!StringUtils.isEmpty(responseText)){
                    failureReason = responseText;
                }
                callback.onFail(failureReason);
            }
        }
    }

    /**
     * Sends the value and channel through CommonInterfaceManager under interface id 1022;
     * processPurchase calls it with the Base64 snapshot and the order's channel.
     */
    public static void reportPaymentEvent(String signedData, String channel) {
        CommonInterfaceParams o = new CommonInterfaceParams(0);
        o.interfaceId = 1022;
        o.param1 = signedData;
        o.param2 = channel;

        CommonInterfaceManager manager = CommonInterfaceManager.INSTANCE;
        manager.CommonInterfaceID(1, 1022, o);
    }

    /**
     * Prefers the profile identifier and falls back to the account identifier. A null purchase or
     * missing identifiers give an empty string; otherwise the account identifier is returned as
     * is, and the library allows it to be null.
     */
    public static String getObfuscatedId(Purchase purchase) {
        if(purchase == null){
            return "";
        }
        AccountIdentifiers accountIdentifiers = purchase.getAccountIdentifiers();
        if (accountIdentifiers == null) {
            return "";
        }
        String obfuscatedProfileId = accountIdentifiers.getObfuscatedProfileId();
        if (!StringUtils.isEmpty(obfuscatedProfileId)) {
            return obfuscatedProfileId;
        }
        String obfuscatedAccountId = accountIdentifiers.getObfuscatedAccountId();
        return obfuscatedAccountId;
    }

    public static OrderItem findOrderInfo(Purchase purchase) {
        if (purchase == null) {
            return null;
        }
        OrderItem orderItem = null;
        String obfuscatedId = getObfuscatedId(purchase);
        if (!StringUtils.isEmpty(obfuscatedId)) {
            orderItem = OrderDbProvider.getInstance().getDao().findByObfuscatedId(obfuscatedId);
         }
        if (orderItem == null) {
            orderItem = OrderDbProvider.getInstance().getDao().findByOriginalJson(purchase.getOriginalJson());
        }
        return orderItem;
    }

    @Override
    public void acknowledgePurchase(Purchase purchase, PurchaseResultCallback callback) {
        acknowledgeWithRetry(purchase, 0, callback);
    }

    @Override
    public void acknowledgeWithRetry(Purchase purchase, int retryCount, PurchaseResultCallback callback) {
        WeakReference<BillingManager> managerRef = new WeakReference<>(this);
        AcknowledgePurchaseResponseListener listener = new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(@NonNull BillingResult billingResult) {
                // Example: failures at retryCount 0, 1 and 2 each trigger another attempt, while a
                // failure at 3 is delivered as the final result. If the manager has been
                // collected, retries stop and no callback is made.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK && retryCount < MAX_RETRY_COUNT) {
                    //retry count limit
                    BillingManager manager = managerRef.get();
                    if (manager != null) {
                        manager.acknowledgeWithRetry(purchase, retryCount + 1, callback);
                    }
                } else {
                    queryPurchaseResult(billingResult, purchase, BillingClient.ProductType.SUBS, new PurchaseResultListener() {
                        @Override
                        public void onPurchaseResult(@NonNull BillingResult billingResult, Purchase purchase) {
                            // The callback is moved off the billing callback's thread onto the
                            // shared executor.
                            Executor executor = ExecutorHolder.getExecutor();
                            executor.execute(() -> {
                                if (callback != null) {
                                    callback.onResult(billingResult, purchase);
                                }
                            });
                        }
                    });
                }
            }
        };

        if (billingClient != null) {
            AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();
            billingClient.acknowledgePurchase(params, listener);
        }
    }

    @Override
    public void consumePurchase(Purchase purchase, PurchaseResultCallback callback) {
        consumeWithRetry(purchase, 0, callback);
    }

    @Override
    public void consumeWithRetry(Purchase purchase, int retryCount, PurchaseResultCallback callback) {
        ConsumeParams params = ConsumeParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();

        WeakReference<BillingManager> managerRef = new WeakReference<>(this);

        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String purchaseToken) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK || retryCount >= MAX_RETRY_COUNT) {
                    ExecutorHolder.getExecutor().execute(() -> {
                        if(callback != null){
                            callback.onResult(billingResult, purchase);
                        }
                    });
                } else {
                    // The weak reference means retries stop silently, with no callback, once the
                    // manager is no longer reachable.
                    BillingManager manager = managerRef.get();
                    if (manager != null) {
                        manager.consumeWithRetry(purchase, retryCount + 1, callback);
                    }
                }
            }
        };

        // After disconnect no consume request is sent and the callback is never called.
        if (billingClient != null) {
            billingClient.consumeAsync(params, listener);
        }
    }

    /**
     * Marker annotation with source retention, so it is discarded at compile time; it declares no
     * members.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ConfigMarker {
    }
}
