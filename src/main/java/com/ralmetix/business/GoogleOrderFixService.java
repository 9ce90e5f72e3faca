/*
 * Runs one recovery pass over Google Play purchases and locally stored orders, then stops itself.
 * onStartCommand or the binder calls startFix, which connects the billing client. On success,
 * OrderFixHelper may run first; then each in-app purchase is consumed, each subscription is
 * acknowledged, stored history orders get consume or acknowledge again, and pending orders are
 * resent to the server. Each stage walks its list one item at a time through CompleteCallback and
 * starts the next stage only when its list is done. The running flag, and a handler message that
 * fires finishFix, bound each run.
 */
package com.ralmetix.business;

import android.content.Intent;
import android.os.BaseBundle;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import strings.StringUtils;

import com.alibaba.fastjson.JSON;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.tormelin.common.data.Cancellable;
import com.tormelin.frame.kotlin.KotlinUtils;
import com.tormelin.net.utils.ExecutorHolder;
import com.ralmetix.BillingConnectionListener;
import com.ralmetix.BillingInterface;
import com.ralmetix.BillingManager;
import com.ralmetix.EventLogger;
import com.ralmetix.PurchaseQueryCallback;
import com.ralmetix.PurchaseResultCallback;
import com.ralmetix.app.OrderFixService;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.tracking.Analytics;
import app.tracking.ErrorLogger;
import orderstore.OrderStore;
import orderdb.OrderDb;
import orderdb.OrderDbProvider;
import orderdb.OrderIdGenerator;
import orderdb.OrderItem;

import org.json.JSONException;

import lifecycle.ActivityUtils;

/**
 * 订单补单服务
 */
public class GoogleOrderFixService extends OrderFixService implements EventLogger {
    public static final boolean DEBUG = false;

    /**
     * Created in onCreate, replaced in startFix when it is null or disconnected, and set to null
     * in onDestroy. Many methods return early when it is null, so callbacks that arrive late do
     * nothing.
     */
    public BillingInterface billingManager;

    /**
     * Both codes end the run in handleMessage. MSG_START_FIX is posted with a 60000 ms delay as a
     * time limit. MSG_RETRY_FIX is posted right away by scheduleRetry once the chain finishes.
     */
    public static final int MSG_START_FIX = 777;
    public static final int MSG_RETRY_FIX = 778;

    /**
     * Set in startFix and cleared only in finishFix. While it is true, further startFix calls are
     * logged but start nothing.
     */
    public boolean running = false;

    /**
     * Continuation used to chain asynchronous steps. Each recursive list walker passes one that
     * moves to index + 1, and a stage's last callback starts the next stage.
     */
    public interface CompleteCallback {
        void onComplete();
    }

    /**
     * Bound to the main looper in onCreate. It only posts messages that end the run.
     */
    public Handler handler;

    /**
     * Extras of the start that began the current run. logFixEvent copies them into every report,
     * and restoreOrders reads "SourcePosition" from them.
     */
    public Bundle startExtras = null;

    /**
     * Exposed through createBinder so a bound client can register a completion listener and start
     * a run without an Intent.
     */
    public class FixBinder extends Binder implements OrderFixBinder {

        @Override
        public void setCompleteListener(FixListener listener) {
            GoogleOrderFixService.this.listener = listener;
        }

        @Override
        public void runFix() {
            // Passing null clears startExtras. "SourcePosition" then reads as 0, so restoreOrders
            // goes straight to queryInAppPurchases.
            startFix(null);
        }
    }

    // 补单监听器
    public FixListener listener;

    /**
     * Clearing running first lets a later start begin a new pass. The listener hears about
     * completion before stopSelf is requested.
     */
    public final void finishFix() {
        running = false;
        if (listener != null) {
            listener.onComplete();
        }
        stopSelf();
    }

    /**
     * Logs a TYPE_PURCHASE analytics event for each product id that holds a price, always with
     * currency "USD". The price is the text between the end of the "jiage" marker and the first
     * underscore.
     */
    public final void reportPrice(Purchase purchase) {
        List<String> skus = purchase.getProducts();
        if (skus == null || skus.size() == 0) {
            return;
        }
        for (String sku : skus) {
            // Example: "abcjiage499_x" gives idx 3, moved past the 5-character marker to 8. end is
            // 11, so the price is "499".
            int idx = sku.indexOf("jiage");
            if (idx != -1) {
                idx += 5;
            } else {
                continue;
            }
            // end is the first underscore anywhere in the id, not the first one after the marker.
            // For "a_jiage5_x", end is 1 and idx is 7, so nothing is logged.
            int end = sku.indexOf("_");
            if (end != -1 && idx < end) {
                String priceStr = sku.substring(idx, end);
                HashMap<String, String> params = new HashMap<>();
                params.put("price", priceStr);
                params.put("currency", "USD");
                Analytics.getInstance().logEvent(this, "TYPE_PURCHASE", params);
            }
        }
    }

    /**
     * Chooses the first step after a successful billing connection. SourcePosition 1, 6 or 8 runs
     * OrderFixHelper before the rest. Any other value, including a missing bundle, queries in-app
     * purchases directly.
     */
    public void restoreOrders() {
        if (billingManager == null) {
            return;
        }
        // Only SourcePosition values 1, 6 and 8 take the helper branch. The weak reference keeps
        // the helper's callbacks from holding the service in memory.
        final int sourcePosition = startExtras == null ? 0 : startExtras.getInt("SourcePosition", 0);
        if (sourcePosition == 1 || sourcePosition == 6 || sourcePosition == 8) {
            WeakReference<GoogleOrderFixService> serviceRef = new WeakReference<>(this);
            OrderFixHelper.startFix(billingManager, new CompleteCallback() {
                @Override
                public void onComplete() {
                    GoogleOrderFixService service = serviceRef.get();
                    if (ActivityUtils.isDestroyed(service)) {
                        return;
                    }
                    // For 8, scheduleRetry ends the run once the helper completes, so the in-app,
                    // subscription, history and pending stages are skipped.
                    if (sourcePosition == 8) {
                        service.scheduleRetry();
                    } else {
                        service.queryInAppPurchases();
                    }
                }
            }, new Cancellable() {
                @Override
                public boolean isCancelled() {
                    return ActivityUtils.isDestroyed(serviceRef.get());
                }
            });
            // For 1, stopFix is called right after startFix returns, not when the helper
            // completes.
            if (sourcePosition == 1) {
                OrderFixHelper.stopFix(billingManager);
            }
        } else {
            queryInAppPurchases();
        }
    }

    /**
     * Called once a purchase has been consumed or acknowledged and its row set to status 2; it
     * then reports the purchase to the server. If billingManager is null, it returns without
     * calling the callback, and only the handler's delayed message ends the run.
     */
    public void onAcknowledged(Purchase purchase, CompleteCallback callback, @NonNull OrderItem item) {
        if (billingManager == null) {
            return;
        }
        billingManager.handlePurchaseSafely(purchase);

        // The order's notify address takes the purchase's obfuscated id; a null item's purchase
        // goes to the address saved last.
        final String jumpUrl = item != null ? item.jumpUrl : null;
        String obfuscatedId = BillingManager.getObfuscatedId(purchase);

        {
            HashMap<String, Object> params = new HashMap<>();
            params.put("purchase", purchase.toString());
            params.put("order_item", JSON.toJSON(item));
            logFixEvent(99990065, params);
        }

        // Success and failure both complete the callback, so a failed notification does not stall
        // the list walk. The row keeps status 2 after a failure.
        BillingManager.notifyServer(jumpUrl, obfuscatedId, purchase.getOriginalJson(), purchase.getSignature(), "1",
                new BillingManager.PurchaseCallback() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onSuccess() {
                        if (callback != null) {
                            callback.onComplete();
                        }
                    }

                    @Override
                    public void onFail(String msg) {
                        if (callback != null) {
                            callback.onComplete();
                        }
                    }
                }, false
        );
    }

    public static final String HISTORY_MD5_PREFIX = "google_order_history_md5_";

    /**
     * 查询谷歌的应用内商品订单并逐个补单，完成后再处理订阅
     */
    public void queryInAppPurchases() {
        if (billingManager == null) {
            return;
        }

        WeakReference<GoogleOrderFixService> serviceRef = new WeakReference<>(this);

        // Runs after every in-app purchase has been handled, moving the chain on to subscriptions.
        final CompleteCallback queryCallback = new CompleteCallback() {
            @Override
            public void onComplete() {
                GoogleOrderFixService service = serviceRef.get();
                if (ActivityUtils.isDestroyed(service)) {
                    return;
                }
                service.fixSubscriptions();
            }
        };
        // Every in-app purchase Google returns goes through fixInAppPurchases starting at index 0.
        // A null or empty list completes immediately and goes on to subscriptions.
        billingManager.queryPurchases("inapp", new PurchaseQueryCallback() {
            @Override
            public void onPurchasesQueried(BillingResult googleResult, List<Purchase> localPurchases) {
                GoogleOrderFixService service = serviceRef.get();
                if (ActivityUtils.isDestroyed(service)) {
                    return;
                }
                service.fixInAppPurchases(localPurchases, 0, queryCallback);
            }

            @Override
            public void onQueryEvent(long event, Map<String, Object> params) {
                GoogleOrderFixService service = serviceRef.get();
                if (ActivityUtils.isDestroyed(service)) {
                    return;
                }
                service.logFixEvent(event, params);
            }
        });
    }

    /**
     * Handles the purchase at index, then recurses with index + 1 from the consume callback. The
     * walk ends when index reaches the size, for example index 3 of a 3-item list, and then the
     * callback runs.
     */
    public final void fixInAppPurchases(List<Purchase> purchases, int index, CompleteCallback callback) {
        if (purchases == null || purchases.size() == 0 || index >= purchases.size()) {
            if (callback != null) {
                callback.onComplete();
            }
            return;
        }
        final Purchase purchase = purchases.get(index);

        {
            // Inserts a row first when none matches the purchase, so the status update and
            // findOrderInfo below have a record to work on.
            saveOrderToDb(purchase);
        }

        final String obfuscatedId = BillingManager.getObfuscatedId(purchase);
        // Status 5 is set before the consume is attempted. handlePurchased later sends status 5
        // rows back through checkPurchase. Purchases without an id are only logged.
        if (!StringUtils.isEmpty(obfuscatedId)) {
            OrderDbProvider.getInstance().getOrderDb().updateStatus(obfuscatedId, 5);
        } else {
            if (purchase != null) {
                HashMap<String, Object> params = new HashMap<>();
                params.put("purchase_data", purchase.getOriginalJson());
                logFixEvent(99990000, params);
            }
        }

        OrderItem orderItem = BillingManager.findOrderInfo(purchase);
        WeakReference<GoogleOrderFixService> serviceRef = new WeakReference<>(this);
        // verifyPurchase consumes the purchase. The next index runs only when its callback fires,
        // so purchases are handled one after another, not in parallel.
        verifyPurchase(purchase, orderItem, new CompleteCallback() {
            @Override
            public void onComplete() {
                GoogleOrderFixService service = serviceRef.get();
                if (ActivityUtils.isDestroyed(service)) {
                    return;
                }
                service.fixInAppPurchases(purchases, index + 1, callback);
            }
        });
    }

    /**
     * Second stage: queries subscriptions and acknowledges each one. When the list is done,
     * processHistoryOrders runs.
     */
    public final void fixSubscriptions() {
        if (billingManager == null) {
            return;
        }
        WeakReference<GoogleOrderFixService> serviceRef = new WeakReference<>(this);

        final CompleteCallback queryCallback = new CompleteCallback() {
            @Override
            public void onComplete() {
                GoogleOrderFixService service = serviceRef.get();
                if (ActivityUtils.isDestroyed(service)) {
                    return;
                }
                service.processHistoryOrders();
            }
        };
        billingManager.queryPurchases("subs", new PurchaseQueryCallback() {
            @Override
            public void onPurchasesQueried(BillingResult googleResult, List<Purchase> localPurchases) {
                GoogleOrderFixService service = serviceRef.get();
                if (ActivityUtils.isDestroyed(service)) {
                    return;
                }

                service.fixSubsPurchases(localPurchases, 0, queryCallback);
            }

            @Override
            public void onQueryEvent(long event, Map<String, Object> params) {
                GoogleOrderFixService service = serviceRef.get();
                if (ActivityUtils.isDestroyed(service)) {
                    return;
                }
                service.logFixEvent(event, params);
            }
        });
    }

    /**
     * Walks subscriptions one at a time. Items without an id, and rows already at status 9, are
     * skipped by synchronous recursion. Other items are marked 6 and acknowledged, and the walk
     * continues from the acknowledge callback.
     */
    public final void fixSubsPurchases(List<Purchase> purchases, int index, CompleteCallback callback) {
        if (purchases == null || purchases.isEmpty() || index >= purchases.size()) {
            if (callback != null) {
                callback.onComplete();
            }
            return;
        }
        Purchase purchase = purchases.get(index);
        String obfuscatedId = BillingManager.getObfuscatedId(purchase);
        // Unlike the in-app path, a subscription without an id gets no database row and is not
        // acknowledged here.
        if (StringUtils.isEmpty(obfuscatedId)) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("purchase_data", purchase.getOriginalJson());
            logFixEvent(99990000, params);
            fixSubsPurchases(purchases, index + 1, callback);
            return;
        }

        OrderItem orderItem = BillingManager.findOrderInfo(purchase);

        if (orderItem != null && orderItem.status == 9) {
            fixSubsPurchases(purchases, index + 1, callback);
            return;
        }
        if (orderItem == null) {
            // 没有订单信息自动插一条订单记录进数据库，以免绑定orderId为空
            saveOrderToDb(purchase);
            // Reads the row back after inserting it, so acknowledgeOrder gets the stored record
            // rather than null.
            orderItem = BillingManager.findOrderInfo(purchase);
        }

        // Status 6 marks the row for acknowledgement. If the acknowledge never completes,
        // handlePurchased retries status 6 rows on a later pass.
        OrderDbProvider.getInstance().getOrderDb().updateStatus(obfuscatedId, 6);

        WeakReference<GoogleOrderFixService> serviceRef = new WeakReference<>(this);
        acknowledgeOrder(purchase, orderItem, new CompleteCallback() {
            @Override
            public void onComplete() {
                GoogleOrderFixService service = serviceRef.get();
                if (ActivityUtils.isDestroyed(service)) {
                    return;
                }
                service.fixSubsPurchases(purchases, index + 1, callback);
            }
        }, false);
    }

    /**
     * Builds one report under "CdGooglePayPath": position, then the caller's params, then fixOrder
     * = 1, then every start extra. Later puts win, so a start extra with the same key overwrites a
     * param or even "position".
     */
    public final void logFixEvent(long position, Map<String, Object> params) {
        HashMap<String, Object> tmp = new HashMap<>();
        tmp.put("position", position);
        if (params != null) {
            tmp.putAll(params);
        }
        tmp.put("fixOrder", 1);

        if (startExtras != null) {
            for (String key : startExtras.keySet()) {
                tmp.put(key, startExtras.get(key));
            }
        }

        ErrorLogger.report("CdGooglePayPath", tmp);
    }

    /**
     * Because the handler treats MSG_RETRY_FIX as a finish, this ends the current run instead of
     * starting another pass.
     */
    public final void scheduleRetry() {
        if (handler != null) {
            handler.sendEmptyMessage(MSG_RETRY_FIX);
        }
    }

    /**
     * Logs every start attempt before checking running. The report carries code 1 when a run is
     * already active, plus whether the billing client is currently connected.
     */
    public final void startFix(Bundle bundle) {
        {
            HashMap<String, Object> params = new HashMap<>();
            params.put("position", 99990098);
            params.put("fixOrder", 1);
            if (bundle != null) {
                for (String key : bundle.keySet()) {
                    params.put(key, bundle.get(key));
                }
            }
            params.put("code", running ? 1 : 0);
            params.put("bill_manager_work", billingManager != null && !billingManager.isDisconnected() ? 1 : 0);
            ErrorLogger.report("CdGooglePayPath", params);
        }
        // A second start during a run is dropped entirely, and its bundle does not replace
        // startExtras.
        if (running) {
            return;
        }
        startExtras = bundle;
        running = true;
        // A manager that has disconnected is replaced rather than reused, so connectBillingClient
        // always works on a fresh or still-connected client.
        if (billingManager == null || billingManager.isDisconnected()) {
            billingManager = new BillingManager(this, null);
        }
        connectBillingClient();
    }

    /**
     * Returns a mutable map so callers can add purchase and order details before logging it.
     */
    public Map<String, Object> billingResultToMap(BillingResult result) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("code", result.getResponseCode());
        params.put("msg", result.getDebugMessage());
        return params;
    }

    /**
     * EventLogger events from other components go into the same report stream, tagged with this
     * run's start extras.
     */
    @Override
    public void onEvent(long event, Map<String, Object> params) {
        logFixEvent(event, params);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // A manager created here is replaced by startFix if it is found disconnected.
        billingManager = new BillingManager(this, null);

        WeakReference<GoogleOrderFixService> serviceRef = new WeakReference<>(this);
        // The weak reference lets the handler skip messages once the service is destroyed or
        // collected.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                GoogleOrderFixService service = serviceRef.get();
                if (ActivityUtils.isDestroyed(service)) {
                    return;
                }
                switch (msg.what) {
                    case MSG_START_FIX:
                    case MSG_RETRY_FIX:
                        service.finishFix();
                        break;
                }
            }
        };
        // Puts a 60-second limit on the whole run. Whichever of this and MSG_RETRY_FIX arrives
        // first calls finishFix.
        handler.sendEmptyMessageDelayed(MSG_START_FIX, 60000);
    }

    @Override
    public void onDestroy() {
        // Removing every pending message prevents finishFix from running after destruction.
        handler.removeCallbacksAndMessages(null);
        try {
            if (billingManager != null) {
                billingManager.disconnect();
                // Setting this to null makes acknowledgeOrder, checkPurchase, restoreOrders and
                // the other null-checking methods return early for any callbacks that are still in
                // flight.
                billingManager = null;
                logFixEvent(99990099, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent starts nothing, and the 60-second timer from onCreate still ends the
        // service.
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            startFix(bundle);
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public OrderFixBinder createBinder() {
        return new FixBinder();
    }

    public final void acknowledgePurchase(Purchase purchase, OrderItem orderItem, CompleteCallback callback) {
        acknowledgeOrder(purchase, orderItem, callback, false);
    }

    public final void acknowledgeOrder(Purchase purchase, OrderItem orderItem, CompleteCallback callback, boolean fromDb) {
        if (this.billingManager == null) {
            return;
        }
        OrderDb orderDb = OrderDbProvider.getInstance().getOrderDb();

        if (purchase.isAcknowledged()) {
            orderDb.updateStatus(orderItem.obfuscatedId, 2);
            onAcknowledged(purchase, callback, orderItem);
        } else {
            WeakReference<GoogleOrderFixService> serviceRef = new WeakReference<>(this);
            this.billingManager.acknowledgePurchase(purchase, new PurchaseResultCallback() {
                @Override
                public void onResult(BillingResult result, Purchase purchase) {
                    GoogleOrderFixService service = serviceRef.get();
                    if (ActivityUtils.isDestroyed(service)) {
                        return;
                    }

                    // A missing result or purchase still advances the chain, so one bad callback
                    // does not stop the rest of the list.
                    if (result == null || purchase == null) {
                        if (callback != null) {
                            callback.onComplete();
                        }
                        return;
                    }

                    {
                        Map<String, Object> map = billingResultToMap(result);
                        map.put("purchase", purchase.toString());
                        map.put("from_db", fromDb);
                        map.put("order_item", JSON.toJSONString(orderItem));
                        service.logFixEvent(99990062, map);
                    }

                    // OK and ITEM_NOT_OWNED both set status 2 and notify the server.
                    // DEVELOPER_ERROR sets status 5, so the next handlePurchased pass tries
                    // consume instead. Every other code just moves on, leaving the status
                    // unchanged.
                    switch (result.getResponseCode()) {
                        case BillingClient.BillingResponseCode.OK:
                        // ITEM_NOT_OWNED 也继续通知服务器
                        case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                            orderDb.updateStatus(orderItem.obfuscatedId, 2);
                            service.onAcknowledged(purchase, callback, orderItem);
                            break;
                        case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                            orderDb.updateStatus(orderItem.obfuscatedId, 5);
                            if (callback != null) {
                                callback.onComplete();
                            }
                            break;
                        default:
                            if (callback != null) {
                                callback.onComplete();
                            }
                            break;
                    }
                }
            });
        }
    }

    /**
     * 本地没有订单的情况下往数据表插入一条，以防没有订单号
     */
    @WorkerThread
    public final void saveOrderToDb(Purchase purchase) {
        // Does nothing if a row already matches the purchase, so calling it twice for the same
        // purchase inserts only once.
        OrderItem orderItem = BillingManager.findOrderInfo(purchase);
        if (orderItem == null) {
            //找不到，就新建一条记录
            orderItem = new OrderItem(0);
            orderItem.obfuscatedId = BillingManager.getObfuscatedId(purchase);
            orderItem.extraInfo = "";
            orderItem.purchaseData = purchase.getOriginalJson();
            // The new row gets a freshly generated orderId and empty extra fields. Only the id,
            // purchase JSON and signature come from the purchase.
            orderItem.orderId = OrderIdGenerator.nextId();
            orderItem.signature = purchase.getSignature();
            orderItem.extraData = "";

            OrderStore.insert(orderItem);
        }
    }

    /**
     * 重新消耗或确认数据库中未完成的订单，
     * 注意与 processPendingOrders 的区别
     */
    public final void processHistoryOrders() {
        // Query failures are swallowed and treated as an empty list, which goes straight to
        // processPendingOrders.
        List<OrderItem> orders = null;
        try {
            orders = OrderDbProvider.getInstance().getOrderDb().queryHistoryOrders();
        } catch (Throwable e) {
            e.getMessage();
        }

        {
            HashMap<String, Object> params = null;
            // When there are no rows, the event is still logged, but with null params.
            if (orders != null && orders.size() > 0) {
                params = new HashMap<>();
                params.put("order_item", JSON.toJSON(orders));
            }
            logFixEvent(99990093, params);
        }
        if (orders == null || orders.size() == 0) {
            processPendingOrders();
            return;
        }
        WeakReference<GoogleOrderFixService> serviceRef = new WeakReference<>(this);
        handlePurchased(orders, 0, new CompleteCallback() {
            @Override
            public void onComplete() {
                GoogleOrderFixService service = serviceRef.get();
                if (ActivityUtils.isDestroyed(service)) {
                    return;
                }
                service.processPendingOrders();
            }
        });
    }

    /**
     * Retries stored purchases based on their row status. Rows that are null, unparsable or not in
     * the PURCHASED state are skipped. callback must be non-null, because it is called without a
     * check.
     */
    public final void handlePurchased(List<OrderItem> items, int index, CompleteCallback callback) {
        if (items == null || items.size() == 0 || index >= items.size()) {
            callback.onComplete();
            return;
        }
        final OrderItem item = items.get(index);
        if (item == null) {
            handlePurchased(items, index + 1, callback);
            return;
        }
        Purchase purchase = null;
        try {
            // The Purchase is rebuilt from the stored JSON and signature. A JSONException leaves
            // it null, and that row is skipped.
            purchase = new Purchase(item.purchaseData, item.signature);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (purchase == null || purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            handlePurchased(items, index + 1, callback);
            return;
        }
        CompleteCallback next = new CompleteCallback() {
            @Override
            public void onComplete() {
                handlePurchased(items, index + 1, callback);
            }
        };
        // Status 5 goes through consume and status 6 through acknowledge, and each waits for its
        // result before moving on. Because each path's DEVELOPER_ERROR sets the other status, a
        // row that fails one way is tried the other way on the next pass.
        if (item.status == 5) {
            checkPurchase(purchase, item, next, true);
        } else if (item.status == 6) {
            acknowledgeOrder(purchase, item, next, true);
        } else {
            // Any other status fires both consume and acknowledge without waiting for either, then
            // moves to the next row at once. Their results still update the row and notify the
            // server when they arrive.
            checkPurchase(purchase, item, null, true);
            acknowledgeOrder(purchase, item, null, true);
            next.onComplete();
        }
    }

    /**
     * 处理未给服务器发支付成功通知的订单
     * 注意，与 processHistoryOrders 的区别
     */
    public final void processPendingOrders() {
        // Pending-order query failures are swallowed. A null list reaches sendOrders, which
        // completes at once, so scheduleRetry still ends the run.
        List<OrderItem> orders = null;
        try {
            orders = OrderDbProvider.getInstance().getOrderDb().queryPendingOrders();
        } catch (Throwable e) {
            e.getMessage();
        }
        {
            HashMap<String, Object> params = null;
            if (orders != null && orders.size() > 0) {
                params = new HashMap<>();
                params.put("order_item", JSON.toJSON(orders));
            }
            logFixEvent(99990094, params);
        }

        WeakReference<GoogleOrderFixService> serviceRef = new WeakReference<>(this);
        sendOrders(orders, 0, new CompleteCallback() {
            @Override
            public void onComplete() {
                GoogleOrderFixService service = serviceRef.get();
                if (ActivityUtils.isDestroyed(service)) {
                    return;
                }
                service.scheduleRetry();
            }
        });
    }

    /**
     * Resends each stored order to the server one at a time. Success and failure both advance the
     * index, so one failed send does not block the rest. null entries are skipped.
     */
    public final void sendOrders(List<OrderItem> orders, int index, CompleteCallback callback) {
        if (orders == null || orders.size() <= index) {
            callback.onComplete();
            return;
        }
        OrderItem orderItem = orders.get(index);
        if (orderItem == null) {
            sendOrders(orders, index + 1, callback);
            return;
        }
        WeakReference<GoogleOrderFixService> serviceRef = new WeakReference<>(this);
        String purchaseData = orderItem.purchaseData;
        String purchaseSign = orderItem.signature;
        final String jumpUrl = orderItem.jumpUrl;
        String obfuscatedId = orderItem.obfuscatedId;
        {
            HashMap<String, Object> params = new HashMap<>();
            params.put("order_item", JSON.toJSON(orderItem));
            logFixEvent(99990065, params);
        }
        // Data comes only from the stored row, so this works even when the billing client did not
        // connect. The final argument is true here but false in onAcknowledged.
        BillingManager.notifyServer(jumpUrl, obfuscatedId, purchaseData, purchaseSign, "1", new BillingManager.PurchaseCallback() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess() {
                        GoogleOrderFixService service = serviceRef.get();
                        if (ActivityUtils.isDestroyed(service)) {
                            return;
                        }
                        sendOrders(orders, index + 1, callback);
                    }

                    @Override
                    public void onFail(String msg) {
                        GoogleOrderFixService service = serviceRef.get();
                        if (ActivityUtils.isDestroyed(service)) {
                            return;
                        }
                        sendOrders(orders, index + 1, callback);
                    }
                }, true
        );
    }

    public final void verifyPurchase(Purchase purchase, OrderItem orderItem, CompleteCallback callback) {
        checkPurchase(purchase, orderItem, callback, false);
    }

    /**
     * Consumes the purchase and reports the result the same way acknowledgeOrder does. If
     * billingManager is null, it returns without calling the callback.
     */
    public final void checkPurchase(Purchase purchase, OrderItem orderItem, CompleteCallback callback, boolean fromDb) {
        if (this.billingManager == null) {
            return;
        }
        WeakReference<GoogleOrderFixService> serviceRef = new WeakReference<>(this);
        this.billingManager.consumePurchase(purchase, new PurchaseResultCallback() {
            @Override
            public void onResult(BillingResult result, Purchase purchase) {
                GoogleOrderFixService service = serviceRef.get();
                if (ActivityUtils.isDestroyed(service)) {
                    return;
                }

                // A missing result or purchase completes the callback without touching the
                // database.
                if (result == null || purchase == null) {
                    if (callback != null) {
                        callback.onComplete();
                    }
                    return;
                }

                {
                    Map<String, Object> map = billingResultToMap(result);
                    map.put("purchase", purchase.toString());
                    map.put("from_db", fromDb);
                    map.put("order_item", JSON.toJSONString(orderItem));
                    service.logFixEvent(99990061, map);
                }

                OrderDb orderDb = OrderDbProvider.getInstance().getOrderDb();

                // OK and ITEM_NOT_OWNED set status 2 and notify the server. DEVELOPER_ERROR sets
                // status 6, so the next handlePurchased pass acknowledges instead of consuming.
                // Other codes leave the row unchanged.
                switch (result.getResponseCode()) {
                    case BillingClient.BillingResponseCode.OK:
                    // ITEM_NOT_OWNED 也继续通知服务器
                    case BillingClient.BillingResponseCode.ITEM_NOT_OWNED:
                        orderDb.updateStatus(orderItem.obfuscatedId, 2);
                        service.onAcknowledged(purchase, callback, orderItem);
                        break;
                    case BillingClient.BillingResponseCode.DEVELOPER_ERROR:
                        orderDb.updateStatus(orderItem.obfuscatedId, 6);
                        if (callback != null) {
                            callback.onComplete();
                        }
                        break;
                    default:
                        if (callback != null) {
                            callback.onComplete();
                        }
                        break;
                }
            }
        });
    }

    /**
     * Starts the billing connection. Setup result code 0 (OK) runs restoreOrders and the full
     * chain. Any other code skips Google queries and runs the chain from processHistoryOrders.
     */
    public final void connectBillingClient() {
        if (billingManager == null) {
            return;
        }
        WeakReference<GoogleOrderFixService> serviceRef = new WeakReference<>(this);
        billingManager.connect(new BillingConnectionListener() {
            @Override
            public void onSetupFinished(final BillingResult result) {
                GoogleOrderFixService service1 = serviceRef.get();
                if (ActivityUtils.isDestroyed(service1)) {
                    return;
                }
                // The setup result is handled inside a Runnable given to KotlinUtils.post. The
                // service is checked again inside it, because it may have been destroyed in the
                // meantime.
                KotlinUtils.INSTANCE.post(null, new Runnable() {
                    @Override
                    public void run() {
                        GoogleOrderFixService service = serviceRef.get();
                        if (ActivityUtils.isDestroyed(service)) {
                            return;
                        }
                        service.logFixEvent(99990020, billingResultToMap(result));
                        if (result.getResponseCode() == 0) {
                            service.restoreOrders();
                        } else {
                            // 谷歌服务不可用时只处理本地数据库中的订单
                            service.processHistoryOrders();
                        }
                    }
                });
            }

            @Override
            public void onDisconnected() {
                if (ActivityUtils.isDestroyed(serviceRef.get())) {
                    return;
                }
                // A disconnect is only logged, on an executor thread. A run in progress is not
                // restarted or finished here.
                ExecutorHolder.getExecutor().execute(new Runnable() {
                    @Override
                    public void run() {
                        GoogleOrderFixService service = serviceRef.get();
                        if (ActivityUtils.isDestroyed(service)) {
                            return;
                        }
                        service.logFixEvent(99990080, null);
                    }
                });
            }
        });
    }
}
