/*
 * An Android activity that sells one Google Play product, either an in-app item or a subscription,
 * and carries the purchase from order creation to server confirmation. After onCreate checks the
 * user and the item, a successful recharge reply passed to onProtocolData goes to handleOrderInfo,
 * which connects billing through queryPurchases; a successful setup then launches the purchase
 * flow. Purchase results arrive through the BillingManager listener and are matched to the product
 * on a worker thread. They are then consumed or acknowledged and submitted to the server through
 * verifyPurchase, whose outcome is posted back to the UI thread. Callbacks reach the activity
 * through weak references and are dropped once ActivityUtils.isInvalid reports it; failure paths
 * such as onInitFailed, onBillingError and postError end in onError, which hides the waiting UI
 * and finishes.
 */
package com.ralmetix.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.AnyThread;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;

import textutil.StringUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.tormelin.AnalyticsTracker;
import com.tormelin.common.ToastUtil;
import com.tormelin.frame.activity.DelayedTask;
import com.tormelin.frame.pay.PayNotifier;
import com.tormelin.net.utils.ExecutorHolder;
import com.tormelin.pay.PayStepInterruptRecorder;
import com.ralmetix.BillingConnectionListener;
import com.ralmetix.BillingInterface;
import com.ralmetix.BillingListener;
import com.ralmetix.BillingManager;
import com.ralmetix.PurchaseResultCallback;
import com.tormelin.R;
import com.ralmetix.business.SearchProductResult;
import com.ralmetix.protocol.ProtocolData;

import app.tracking.Analytics;
import tracking.ExceptionReporter;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import app.login.LoginManager;
import orderstore.OrderStore;
import orderdb.OrderDbProvider;
import orderdb.OrderItem;
import params.ParamMap;
import prefs.PreferenceManager;
import uiutil.ActivityNavigator;
import uiutil.ActivityUtils;

import config.AppConfig;
import log.ErrorLogger;

/**
 * Google Play 支付页面，支持内购商品与订阅商品。
 */
public class iCDPayGooglePlayPay extends PayActivity {
    public static final String TAG = iCDPayGooglePlayPay.class.getSimpleName();
    /**
     * Filled from LoginManager in onCreate and left empty if that lookup throws, which makes
     * onCreate finish; it is also sent as subscriber_id and userId in analytics.
     */
    public String userId = "";

    /**
     * Starts true, so back presses are ignored until delayedTimeoutTask runs; onSetupFinished sets
     * it to true again after a successful connection.
     */
    public boolean backPressBlocked = true;
    /**
     * Clears backPressBlocked when it runs; created in onCreate, removed by onSetupFinished and
     * handed to delayWork again by onPurchasesResult.
     */
    public DelayedTask delayedTimeoutTask;

    /**
     * Set by onCreate and nulled by releaseBilling in onDestroy, so callbacks that arrive later
     * can find it null.
     */
    public BillingInterface billing;

    /**
     * 初始化支付对象。
     *
     * @return 初始化支付对象结果。
     */
    public final BillingInterface createBillingClient() {
        // Each listener callback resolves the activity from this weak reference and drops the
        // event when the activity is gone or isInvalid reports it.
        final WeakReference<iCDPayGooglePlayPay> reference = new WeakReference<>(this);
        BillingInterface iBilling = new BillingManager(getApplicationContext(), new BillingListener() {
            @Override
            public void onSetupFinished(BillingResult billingResult) {
                iCDPayGooglePlayPay activity = reference.get();
                if (ActivityUtils.isInvalid(activity)) return;
                activity.onSetupFinished(billingResult);
            }

            @Override
            public void onInitFailed(int responseCode, String message, Throwable cause) {
                iCDPayGooglePlayPay activity = reference.get();
                if (ActivityUtils.isInvalid(activity)) return;
                activity.onInitFailed(responseCode, message, cause);
            }

            @Override
            public void onPurchasesResult(BillingResult result, List<Purchase> purchases) {
                iCDPayGooglePlayPay activity = reference.get();
                if (ActivityUtils.isInvalid(activity)) return;
                activity.onPurchasesResult(result, purchases);
            }
        });
        return iBilling;
    }

    /**
     * Disconnects the client and clears the field, so a second call does nothing.
     */
    private void releaseBilling() {
        if (null != billing) {
            billing.disconnect();
            billing = null;
        }
    }

    /**
     * Accepts a recharge reply with a non-empty jumpUrl, keeps its order id, and connects billing
     * on the work queue. A missing reply, URL or order id shows the error tip and closes the page;
     * a missing client closes it without a toast.
     */
    public void handleOrderInfo(ProtocolData.RechargeData data) {
        if (null != data && !StringUtils.isEmpty(data.jumpUrl)) {
            // Written before the order id is checked, so the URL is stored even when the reply is
            // then rejected.
            PreferenceManager.getPrefs("GOOGLE_PAY_IFNO").putString("FIELD_JUMP_URL", data.jumpUrl);

            orderId = data.orderId;

            if (TextUtils.isEmpty(orderId)) {
                ToastUtil.showToast(getString(R.string.ipay_recharge_error_tip));
                onError();
                return;
            }
            jumpUrl = data.jumpUrl;
            if (null == billing) {
                onError();
                return;
            }

            // 连接结算服务
            final WeakReference<iCDPayGooglePlayPay> reference = new WeakReference<>(this);
            // queryPurchases(false) passes !false to dispatchInitResult, so
            // handleSubscriptionResult runs with launch true and starts the purchase flow once
            // setup succeeds.
            postWork(new Runnable() {
                @Override
                public void run() {
                    iCDPayGooglePlayPay activity = reference.get();
                    if (ActivityUtils.isInvalid(activity)) return;
                    activity.queryPurchases(false);
                }
            });
        } else {
            ToastUtil.showToast(getString(R.string.ipay_recharge_error_tip));
            onError();
        }
    }


    /**
     * Returns the id field as text, the same value recordPurchase stores as goodsId; it does not
     * read shopItemId.
     */
    public final String getShopItemId() {
        return String.valueOf(id);
    }

    /**
     * Parses the price text for analytics. Returns 0 when neither the direct parse nor the
     * retry on its digits and point succeeds; nothing is thrown.
     */
    public final double getPrice() {
        // For "$4.99" the direct parse throws, and the pattern strips every character except
        // digits and points to leave "4.99", which is read as a float and widened to double.
        // "1.2.3" or a null priceValue fails both attempts and leaves 0.
        double price = 0;
        try {
            price = Double.valueOf(priceValue);
        } catch (Throwable e) {
            try {
                String price1 = Pattern.compile("[^0-9.]").matcher(priceValue).replaceAll("").trim();
                price = Float.valueOf(price1);
            } catch (Throwable e1) {
            }
        }

        return price;
    }

    /**
     * 获取产品ID
     */
    public String getProductId() {
        // Keeps the part before the first colon: "coins_100:base" gives "coins_100", an id without
        // a colon comes back whole, and ":x" gives an empty string. A null itemId makes split
        // throw, the error is logged, and null is returned.
        try {
            String[] ids = itemId.split(":");
            return ids[0];
        } catch (Exception e) {
            ErrorLogger.logError(e);
        }
        return itemId;
    }

    // 处理支付错误。
    @MainThread
    private void onError() {
        hideWaiting();
        finish();
    }

    @UiThread
    public final void applyPayResult(boolean isSuccess, String result) {
        recordPayStep(isSuccess, 999, result, "111110070");

        if (isSuccess) {
            onPaySuccess();
        } else {
            onInitFailed(999, result, null);
        }
    }

    // 提交订单到服务端。
    @WorkerThread
    public static void verifyPurchase(@NonNull final iCDPayGooglePlayPay activity, @NonNull final Purchase purchase) {
        // Reads billing, jumpUrl and orderId once, so later changes to the activity's fields do
        // not affect this submission.
        BillingInterface billing = activity.billing;
        String jumpUrl = activity.jumpUrl;
        String orderId = activity.orderId;
        final WeakReference<iCDPayGooglePlayPay> reference = new WeakReference<>(activity);

        // When billing has already been released, handlePurchaseSafely is skipped but the server
        // is still notified.
        if (null != billing) {
            billing.handlePurchaseSafely(purchase);
        }

        // Each callback branch checks the activity before posting and again on the UI thread,
        // because it may finish in between, and then hands the outcome to applyPayResult.
        BillingManager.notifyServer(jumpUrl, orderId, purchase.getOriginalJson(), purchase.getSignature(), "0", new BillingManager.PurchaseCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess() {
                if (ActivityUtils.isInvalid(reference.get())) return;
                ActivityNavigator.postToUi(new Runnable() {
                    @Override
                    public void run() {
                        iCDPayGooglePlayPay activity = reference.get();
                        if (ActivityUtils.isInvalid(activity)) return;
                        dispatchPayResult(activity, true, null);
                    }
                });
            }

            @Override
            public void onFail(final String error) {
                if (ActivityUtils.isInvalid(reference.get())) return;
                ActivityNavigator.postToUi(new Runnable() {
                    @Override
                    public void run() {
                        iCDPayGooglePlayPay activity = reference.get();
                        if (ActivityUtils.isInvalid(activity)) return;
                        dispatchPayResult(activity, false, error);
                    }
                });
            }
        }, false);
    }


    /**
     * 处理购买返回结果
     *
     * @param billingResult BillingResult
     */
    @WorkerThread
    public static void handlePurchaseResult(@NonNull final iCDPayGooglePlayPay activity, BillingResult billingResult, Purchase purchase) {
        // Receives the consume or acknowledge outcome from the PurchaseResultCallback built in
        // dispatchPurchases; a null result or purchase closes the page.
        if (null == billingResult || null == purchase) {
            activity.postError();
            return;
        }

        final boolean isOk = billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
        // The outcome is recorded before either early exit below, so it is logged even in
        // force-exit mode.
        activity.recordConsumeResult(isOk, billingResult.getResponseCode(), billingResult.getDebugMessage());

        // In force-exit mode the server submission is skipped and the page closes, whatever the
        // result.
        if (AppConfig.getInstance().isForceExitMode()) {
            ToastUtil.showDebug("测试情况，订单强制异常退出。由补单完成订单流程");
            activity.postError();
            return;
        }
        // Only an OK result goes on to server verification; any other code toasts its debug
        // message and closes the page via onBillingError.
        if (isOk) {
            verifyPurchase(activity, purchase);
        } else {
            activity.onBillingError(billingResult);
        }
    }


    /**
     * A shop id that is empty or "0" marks an in-app item; any other value is treated as a
     * subscription. That choice selects purchaseSubs, acknowledgement instead of consumption, and
     * the subscription analytics events.
     */
    public static boolean isInAppProduct(String shopId) {
        return StringUtils.isEmpty(shopId) || "0".equals(shopId);
    }

    /**
     * 记录支付信息
     *
     * @param purchase Purchase
     */
    public final void recordPurchase(Purchase purchase, String orderUrl, String shopId, String orderId) {
        // Called from processPurchases for each purchased product id, before the product match is
        // checked; it stores JSON, signature, order id, shop id, post URL and goods id as a new
        // OrderItem.
        if (null == purchase)
            return;

        OrderItem order = new OrderItem(0);
        order.orderId = orderId;
        order.shopItemId = shopId;
        order.purchaseData = purchase.getOriginalJson();
        order.jumpUrl = orderUrl;
        order.signature = purchase.getSignature();
        order.goodsId = String.valueOf(id);
        OrderStore.insert(order);
    }

    /**
     * 开始发起支付进行支付。
     */
    public void launchPurchaseFlow() {
        PayNotifier.notifyLaunchPay();

        AppConfig.getInstance().clearPendingState();

        // Needs a client and the order id kept by handleOrderInfo; without either the page just
        // finishes, with no toast.
        if (null != billing && !TextUtils.isEmpty(orderId)) {
            if (isInAppProduct(shopItemId)) {
                billing.purchaseInApp(this, itemId, orderId);
            } else {
                HashMap<String, String> albs = new HashMap<>();
                albs.put("subscriber_id", userId);
                Analytics.getInstance().logEvent(this, "IDENTITY_SUBSCRIBE", albs);

                billing.purchaseSubs(this, itemId, orderId);
            }
        } else {
            finish();
        }
    }

    /**
     * 购买完成记录支付结果。
     *
     * @param purchase 支付对象。
     */
    public final void reportPurchaseAnalytics(Purchase purchase) {
        // Sends the parsed price with the currency fixed to USD, unlike logPurchaseEvent, which
        // uses AnalyticsTracker.defaultCurrency; the purchase argument is not read.
        String price = String.valueOf(getPrice());

        HashMap<String, String> albs = new HashMap<>();
        albs.put("price", price);
        albs.put("currency", "USD");

        Analytics.getInstance().logEvent(this, "TYPE_PURCHASE", albs);
    }

    /**
     * 处理服务初始化结果。
     *
     * @param billingResult BillingResult
     */
    public void onSetupFinished(BillingResult billingResult) {
        if (null == billingResult) {
            postError();
            return;
        }

        final boolean isOk = billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
        // The step record, which includes SearchProductResult's product info, is built on the
        // executor rather than the calling thread.
        ExecutorHolder.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                String productes = SearchProductResult.getInstance().getProductInfo();
                recordPayStepWithProducts(isOk, billingResult.getResponseCode(), billingResult.getDebugMessage(), "111110040", productes);
            }
        });

        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            onBillingError(billingResult);
        } else {
            // Removing the pending task keeps back presses blocked until onPurchasesResult hands
            // the task to delayWork again.
            removeWork(delayedTimeoutTask);
            backPressBlocked = true;

            hideWaiting();
        }
    }

    /**
     * Shared end of onBillingError, onUserCanceled and failed server verification: it appends
     * errorMessage to the localized init-failed text and closes through postError, leaving
     * responseCode and error unused.
     */
    public void onInitFailed(int responseCode, String errorMessage, Throwable error) {
        ToastUtil.showToast(getString(R.string.ipay_app_init_failed) + ":" + errorMessage);
        postError();
    }

    public void onBillingError(BillingResult billingResult) {
        onInitFailed(billingResult.getResponseCode(), billingResult.getDebugMessage(), null);
    }

    public void onServiceDisconnected() {
        postError();
    }

    /**
     * A cancellation is recorded first and then handled like a billing error, so the page closes
     * with a toast.
     */
    public void onUserCanceled(int result, String debugMessage) {
        recordPayCanceled();

        onInitFailed(result, debugMessage, null);
    }

    @AnyThread
    public final void postError() {
        // Callable from any thread: the close is posted to the UI thread and skipped when the
        // activity is already gone.
        final WeakReference<iCDPayGooglePlayPay> reference = new WeakReference<>(this);
        ActivityNavigator.postToUi(new Runnable() {
            @Override
            public void run() {
                iCDPayGooglePlayPay activity = reference.get();
                if (ActivityUtils.isInvalid(activity)) return;
                dispatchError(activity);
            }
        });
    }

    /**
     * Called by applyPayResult once the server accepts the purchase.
     */
    public final void onPaySuccess() {
        hideWaiting();
        notifyPayResult();
    }

    /**
     * Billing支付结果回调。
     *
     * @param result    BillingResult
     * @param purchases 支付信息
     */
    @MainThread
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        //判断传入参数
        if (null == result) {
            postError();
            return;
        }

        //google支付成功或失败
        final boolean isSuccess = (result.getResponseCode() == BillingClient.BillingResponseCode.OK);
        // Called by QueryResultRunnable after an already-owned item was queried again. The success
        // toast appears only for OK, but the purchases are dispatched whatever the code.
        if (isSuccess) {
            ToastUtil.showToast(getString(R.string.ipay_pay_success));
        }
        //获取返回OrderId,填充到PayActivity保存
        if (null != purchases) {
            // For each purchase whose product matches getProductId ignoring case, a non-empty id
            // that BillingManager reads from the purchase replaces orderId, so the last match
            // wins; dispatchPurchases then reads orderId from the field.
            for (Purchase purchase : purchases) {
                String productId = getProductId();
                List<String> skuIds = purchase.getProducts();
                for (String skuId : skuIds) {
                    if (skuId != null && skuId.equalsIgnoreCase(productId)) {
                        String obfuscatedId = BillingManager.getObfuscatedId(purchase);
                        if (!TextUtils.isEmpty(obfuscatedId)) {
                            orderId = obfuscatedId;
                        }
                    }
                }
            }
        }

        //记录支付步骤结果
        recordPayStep(isSuccess, result.getResponseCode(), result.getDebugMessage(), "111110050");

        dispatchPurchases(purchases);
    }

    // 处理并提交支付信息到后台
    @MainThread
    public final void onPurchaseSuccess(final List<Purchase> purchases) {
        ToastUtil.showToast(getString(R.string.ipay_pay_success));

        recordPurchaseCompleted();

        // In test mode the page closes before dispatchPurchases, so nothing is recorded, consumed
        // or sent to the server on this path.
        if (AppConfig.getInstance().isTestMode()) {
            ToastUtil.showDebug("测试情况，订单强制异常退出。由补单完成订单流程");
            onError();
            return;
        }

        dispatchPurchases(purchases);
    }

    /**
     * 在Product匹配的情况下处理购买结果。
     *
     * @param result    BillingResult
     * @param purchases List<Purchase>
     */
    @MainThread
    public void onPurchasesResult(BillingResult result, List<Purchase> purchases) {
        if (null == result) {
            onError();
            return;
        }

        final WeakReference<iCDPayGooglePlayPay> reference = new WeakReference<>(this);
        // Hands delayWork the task that clears backPressBlocked, with 5000 as in onCreate, since
        // onSetupFinished removed it.
        delayWork(delayedTimeoutTask, 5000);
        final int responseCode = result.getResponseCode();
        recordPayStep(responseCode == BillingClient.BillingResponseCode.OK, responseCode, result.getDebugMessage(), "111110050");

        // OK goes straight to processing. ITEM_ALREADY_OWNED queries existing purchases of the
        // matching type and returns through PurchaseQueryCallback and QueryResultRunnable to
        // onPurchasesUpdated. USER_CANCELED and every other code close the page with a toast.
        switch (responseCode) {
            case BillingClient.BillingResponseCode.OK:
                //支付成功
                recordPurchaseCompleted();
                onPurchaseSuccess(purchases);
                break;

            case BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED:
                //商品已经购买，查询当前订单的状态，补单
                recordPurchaseCompleted();
                String skuType = isInAppProduct(shopItemId) ? BillingClient.ProductType.INAPP : BillingClient.ProductType.SUBS;
                billing.queryPurchases(skuType, new PurchaseQueryCallback(this, reference, result));
                break;

            case BillingClient.BillingResponseCode.USER_CANCELED:
                //用户取消支付
                onUserCanceled(responseCode, result.getDebugMessage());
                break;

            default:
                //其他错误
                onBillingError(result);
                break;
        }
    }

    /**
     * Handles the connection result from queryPurchases via dispatchInitResult. With launch true
     * (a fresh order) an OK result records the step and starts the purchase flow; with launch
     * false (a recreated activity) OK does nothing more. Any other code closes the page regardless
     * of launch.
     */
    public final void handleSubscriptionResult(BillingResult result, boolean launch) {
        if (null == result) {
            postError();
            return;
        }

        final int responseCode = result.getResponseCode();
        final boolean isOk = (responseCode == BillingClient.BillingResponseCode.OK);
        if (launch) {
            recordPayStep(isOk, responseCode, result.getDebugMessage(), "111110030");
        }

        if (isOk) {
            if (launch) {
                launchPurchaseFlow();
            }
        } else {
            onBillingError(result);
        }
    }

    /**
     * Called in the PurchaseResultCallback before handlePurchaseResult, so the event is logged
     * whether or not consumption or acknowledgement succeeded. name holds all product ids joined
     * by commas, and the event type follows isInAppProduct(shopItemId).
     */
    public final void logPurchaseEvent(Purchase purchase) {
        String skus = StringUtils.join(purchase.getProducts(), ",");
        String name = skus;
        String price = String.valueOf(getPrice());
        String currency = AnalyticsTracker.defaultCurrency;
        String json = purchase.getOriginalJson();
        String signature = purchase.getSignature();

        HashMap<String, String> params = ParamMap.of("name", name);
        params.put("userId", userId);
        params.put("price", price);
        params.put("currency", currency);
        params.put("purchaseOriginJson", json);
        params.put("signature", signature);
        params.put("gpOrderId", purchase.getOrderId());
        params.put("purchaseToken", purchase.getPurchaseToken());
        Analytics logger = Analytics.getInstance();
        if (isInAppProduct(shopItemId)) {
            logger.logEvent(this, "TYPE_PURCHASE_INAPP", params);
        } else {
            logger.logEvent(this, "TYPE_PURCHASE_SUBSCRIBE", params);
        }
    }

    @Override
    public void onProtocolData(ProtocolData.RechargeData rechargeData) {
        handleProtocolResult(rechargeData);
    }

    /**
     * failed starts true, so null data closes the page with the default tip. A successful
     * RechargeData proceeds to handleOrderInfo, while a failed one or an ErrorData shows its own
     * message, falling back to the default tip when that is empty. An Integer goes to
     * showErrorByCode and is then also toasted and closed; any other type is ignored and leaves
     * the page open.
     */
    public final void handleProtocolResult(Object data) {
        boolean failed = true;
        String message = getString(R.string.ipay_recharge_error_tip);
        if (null != data) {
            if (data instanceof ProtocolData.RechargeData) {
                ProtocolData.RechargeData rechargeData = (ProtocolData.RechargeData) data;
                if (!rechargeData.success) {
                    message = rechargeData.message;
                } else {
                    handleOrderInfo(rechargeData);
                    failed = false;
                }
            } else if (data instanceof ProtocolData.ErrorData) {
                ProtocolData.ErrorData errorData = (ProtocolData.ErrorData) data;
                message = errorData.message;
            } else if (data instanceof Integer) {
                showErrorByCode((Integer) data);
            } else {
                failed = false;
            }
        }

        if (failed) {
            ToastUtil.showToast(TextUtils.isEmpty(message) ? getString(R.string.ipay_recharge_error_tip) : message);
            onError();
        }
    }

    /**
     * @param purchases  List<Purchase> 给定的购买对象
     * @param productId  String 商品
     * @param shopId     String 商品ID
     * @param orderId    String 订单号
     * @param jumpUrl    String for charge data post
     * @param callback   PurchaseResultCallback 处理结果回调
     */
    @WorkerThread
    public final void processPurchases(final List<Purchase> purchases, String productId, String shopId, String orderId, String jumpUrl, PurchaseResultCallback callback) {
        // Returns silently, without closing the page, when the callback, the list or the client is
        // missing.
        if (null == callback || null == purchases) return;

        final BillingInterface billing = this.billing;
        if (null == billing)
            return;

        // Every purchased product id is recorded and reported, but only an id equal to productId
        // ignoring case is consumed (in-app) or acknowledged (subscription); because this runs per
        // id, a purchase listing several products is recorded once per id.
        for (Purchase purchase : purchases) {
            List<String> skus = purchase.getProducts();
            for (String sku : skus) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    //记录数据
                    recordPurchase(purchase, jumpUrl, shopId, orderId);

                    //上报事件
                    try {
                        reportPurchaseAnalytics(purchase);
                    } catch (Exception e) {
                        ExceptionReporter.report(e);
                    }

                    if (sku.equalsIgnoreCase(productId)) {
                        if (isInAppProduct(shopId)) {
                            // The status is stored against orderId before consumption or
                            // acknowledgement is requested; the outcome arrives in callback.
                            OrderDbProvider.getInstance().getDao().updateStatus(orderId, 5);
                            billing.consumePurchase(purchase, callback);
                        } else {
                            if (!purchase.isAcknowledged()) {
                                OrderDbProvider.getInstance().getDao().updateStatus(orderId, 6);
                                billing.acknowledgePurchase(purchase, callback);
                            } else {
                                // An already acknowledged subscription skips the billing call and
                                // hands a newly constructed BillingResult straight to the
                                // callback.
                                callback.onResult(new BillingResult(), purchase);
                            }
                        }
                    }
                }
            }
        }
    }

    // 上报一条测试用的订阅购买事件
    public final void logTestPurchaseEvent() {
        // Sends fixed sample values under the subscription purchase event, independent of any real
        // purchase or user.
        HashMap map = new HashMap<>(java.util.Map.of("name", "name", "userId", "userid"));
        map.put("price", "13.0");
        map.put("currency", "currency");
        map.put("purchaseOriginJson", "json");
        map.put("signature", "signature");
        map.put("gpOrderId", "XXXXXXXXXXXXX");
        map.put("purchaseToken", "TESTTESTTEST");
        Analytics.getInstance().logEvent(this, "TYPE_PURCHASE_SUBSCRIBE", map);
    }

    /**
     * Looks up the tracking class by name and invokes its validateAndTrackInAppPurchase with no
     * target instance. If the class or method is absent, or the call throws, the stack trace is
     * printed and the method returns.
     */
    public final void trackInAppPurchase(Activity activity, String sku, String currency, String orderId,
                                         String purchaseData, String signature) {
        try {
            String clzf = "com.analytics.appsflyer.AnalyticsImpl";
            Class clazz = Class.forName(clzf);
            Method method = clazz.getMethod("validateAndTrackInAppPurchase", Context.class, String.class, String.class, String.class, String.class, String.class);
            if (null != method) {
                method.invoke(null, activity, sku, currency, orderId, purchaseData, signature);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only notifies the pay result; it does not reconnect or relaunch billing.
     */
    public final void restartPayment() {
        notifyPayResult();
    }

    @Override
    public int getPayType() {
        return 12;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        //如果是初始化期间，避免用户点击退出
        if (backPressBlocked) return;
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final WeakReference<iCDPayGooglePlayPay> reference = new WeakReference<>(this);
        // Once it runs after the delay, this task lets the user leave with back; until then, and
        // again after onSetupFinished, back is ignored.
        delayedTimeoutTask = new DelayedTask() {
            @Override
            public void run() {
                iCDPayGooglePlayPay activity = reference.get();
                if (ActivityUtils.isInvalid(activity)) return;

                activity.backPressBlocked = false;
            }
        };
        delayWork(delayedTimeoutTask, 5000);

        // An exception from the login lookup is swallowed and leaves userId empty, which the check
        // below treats like "0" and closes the page.
        try {
            userId = String.valueOf(LoginManager.getInstance().getUserId());
        } catch (Throwable ex) {
        }
        if (StringUtils.isEmpty(userId) || "0".equals(userId.trim())) {
            ToastUtil.showResToast(R.string.ipay_param_error);
            finish();
            return;
        }

        if (StringUtils.isEmpty(itemId) || "0".equals(itemId.trim())) {
            ToastUtil.showWarning("itemId null error");
            finish();
            return;
        }

        if (null == billing) {
            billing = createBillingClient();
        }

        Bundle bundle1 = new Bundle();
        // Null fields become empty strings in the bundle, and the event name follows the product
        // kind.
        bundle1.putString("itemId", itemId == null ? "" : itemId);
        bundle1.putString("shopItemId", shopItemId == null ? "" : shopItemId);
        bundle1.putString("value", priceValue == null ? "" : priceValue);

        if (isInAppProduct(shopItemId)) {
            Analytics.getInstance().onEvent(this, "charge_amount", bundle1);
        } else {
            Analytics.getInstance().onEvent(this, "charge_subscribe", bundle1);
        }

        if (null == billing) {
            onError();
            return;
        }

        // A fresh start records the start step and requests an order. A recreated activity skips
        // that and only reconnects via queryPurchases(true), which maps to launch false and so
        // starts no new purchase.
        if (null == savedInstanceState) {
            PayStepInterruptRecorder.INSTANCE.recordStart("111110010");
            requestOrder();

            if (AppConfig.getInstance().isTestMode()) {
                ToastUtil.showDebug("当前是测试状态，订单支付成功后，不会提交后台， 模拟订单丢失。由补单流程完成。");
            }
        } else {
            queryPurchases(true);
        }
    }

    /**
     * The setup result reaches dispatchInitResult with !launch, so handleSubscriptionResult starts
     * the purchase flow only when launch is false; a disconnect closes the page.
     */
    public final void queryPurchases(final boolean launch) {
        if (null == billing) {
            onError();
            return;
        }

        final WeakReference<iCDPayGooglePlayPay> reference = new WeakReference<>(this);
        billing.connect(new BillingConnectionListener() {
            @Override
            public void onSetupFinished(BillingResult billingResult) {
                iCDPayGooglePlayPay activity = reference.get();
                if (ActivityUtils.isInvalid(activity)) return;
                dispatchInitResult(activity, billingResult, !launch);
            }

            @Override
            public void onDisconnected() {
                iCDPayGooglePlayPay activity = reference.get();
                if (ActivityUtils.isInvalid(activity)) return;

                activity.onServiceDisconnected();
            }
        });
    }

    @Override
    public void onDestroy() {
        // Callbacks arriving after this find billing null.
        releaseBilling();
        PayStepInterruptRecorder.INSTANCE.clearRecord();
        super.onDestroy();
    }

    @Override
    public void onStop() {
        // The step-interrupt record is reported on every stop, not only when the page is
        // destroyed.
        PayStepInterruptRecorder.INSTANCE.reportAsync();

        super.onStop();
    }

    public final void dispatchPurchases(List<Purchase> purchases) {
        // A null or empty list closes the page.
        if (null == purchases || purchases.size() == 0) {
            onError();
            return;
        }

        iCDPayGooglePlayPay self = this;
        // Runs for each consume or acknowledge outcome: it logs the purchase event, then continues
        // to server verification through handlePurchaseResult.
        PurchaseResultCallback callback = new PurchaseResultCallback() {
            @WorkerThread
            @Override
            public void onResult(BillingResult responseCode, Purchase purchase) {
                logPurchaseEvent(purchase);
                handlePurchaseResult(self, responseCode, purchase);
            }
        };

        String productId = getProductId();

        // productId is fixed now, but shopItemId, orderId and jumpUrl are read from the fields
        // when the task runs on the executor, so any orderId set before then is the one used.
        ExecutorHolder.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                dispatchProcessPurchases(self, purchases, productId, shopItemId, orderId, jumpUrl, callback);
            }
        });
    }

    /**
     * Thin static forwarders: each passes its arguments unchanged to one method.
     */
    public static void dispatchPayResult(iCDPayGooglePlayPay activity, boolean isSuccess, String result) {
        activity.applyPayResult(isSuccess, result);
    }

    public static void dispatchProcessPurchases(iCDPayGooglePlayPay activity, List<Purchase> purchases, String productId, String shopId, String orderId, String jumpUrl, PurchaseResultCallback callback) {
        activity.processPurchases(purchases, productId, shopId, orderId, jumpUrl, callback);
    }

    public static void dispatchLogPurchase(iCDPayGooglePlayPay activity, Purchase purchase) {
        activity.logPurchaseEvent(purchase);
    }

    public static void dispatchError(iCDPayGooglePlayPay activity) {
        activity.onError();
    }

    /**
     * launch here receives queryPurchases' negated flag, so true means start the purchase flow
     * after a successful setup.
     */
    public static void dispatchInitResult(iCDPayGooglePlayPay activity, BillingResult result, boolean launch) {
        activity.handleSubscriptionResult(result, launch);
    }

    public static void dispatchConnect(iCDPayGooglePlayPay activity, boolean query) {
        activity.queryPurchases(query);
    }

    public static void dispatchPurchaseUpdate(iCDPayGooglePlayPay activity, BillingResult responseCode, Purchase purchase) {
        handlePurchaseResult(activity, responseCode, purchase);
    }
}
