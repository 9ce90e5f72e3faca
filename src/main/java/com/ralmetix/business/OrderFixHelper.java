package com.ralmetix.business;

import com.ralmetix.BillingInterface;
import com.ralmetix.BillingManager;
import com.tormelin.common.data.Cancellable;
import com.tormelin.frame.kotlin.KotlinUtils;
import com.tormelin.net.utils.ExecutorHolder;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import orderdb.OrderDbProvider;
import orderdb.OrderItem;

/**
 * The fix's first step where the pay screens ask for it (GoogleOrderFixService.restoreOrders):
 * the orders whose purchase the device consumed or acknowledged and whose payment the server has
 * not taken yet are reported to the server again, one after another on the shared executor, then
 * the callback hears it on the main thread. A run that is stopped (stopFix) reports no further
 * order and ends; a cancelled one ends without its callback.
 */
public final class OrderFixHelper {
    /** The runs under way, by the billing manager that they serve: true once stopped. */
    private static final Map<BillingInterface, Boolean> RUNS = new WeakHashMap<>();

    private OrderFixHelper() {
    }

    public static void startFix(final BillingInterface billing, final GoogleOrderFixService.CompleteCallback callback,
                                final Cancellable cancellable) {
        synchronized (RUNS) {
            RUNS.put(billing, false);
        }
        ExecutorHolder.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                List<OrderItem> orders = OrderDbProvider.getInstance().getOrderDb().queryPendingOrders();
                for (OrderItem order : orders) {
                    if (cancellable.isCancelled() || isStopped(billing)) {
                        break;
                    }
                    BillingManager.notifyServer(order.jumpUrl, order.obfuscatedId, order.purchaseData,
                            order.signature, BillingManager.CALLBACK_TYPE_ONE, null, true);
                }
                synchronized (RUNS) {
                    RUNS.remove(billing);
                }
                if (cancellable.isCancelled() || callback == null) {
                    return;
                }
                KotlinUtils.INSTANCE.post(null, new Runnable() {
                    @Override
                    public void run() {
                        callback.onComplete();
                    }
                });
            }
        });
    }

    /** The run serving billing reports no further order; it ends and tells its callback. */
    public static void stopFix(BillingInterface billing) {
        synchronized (RUNS) {
            if (RUNS.containsKey(billing)) {
                RUNS.put(billing, true);
            }
        }
    }

    private static boolean isStopped(BillingInterface billing) {
        synchronized (RUNS) {
            return Boolean.TRUE.equals(RUNS.get(billing));
        }
    }
}
