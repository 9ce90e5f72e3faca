package orderstore;

import com.android.billingclient.api.AccountIdentifiers;
import com.android.billingclient.api.Purchase;

import orderdb.OrderDbProvider;
import orderdb.OrderItem;

/**
 * Keeps Google Play orders and their purchases on the device (OrderDao), so that a payment the
 * server has not taken yet can be reported again.
 */
public final class OrderStore {
    private OrderStore() {
    }

    public static void insert(OrderItem order) {
        OrderDbProvider.getInstance().getDao().insert(order);
    }

    /**
     * Stores the purchase's JSON and signature with its order (the obfuscated id the flow
     * carried, else its purchase token), adding the order when the device has none.
     */
    public static void save(Purchase purchase) {
        AccountIdentifiers ids = purchase.getAccountIdentifiers();
        String orderId = ids == null ? null : ids.getObfuscatedProfileId();
        if ((orderId == null || orderId.isEmpty()) && ids != null) {
            orderId = ids.getObfuscatedAccountId();
        }
        if (orderId == null || orderId.isEmpty()) {
            orderId = purchase.getPurchaseToken();
        }
        OrderItem order = OrderDbProvider.getInstance().getDao().findByObfuscatedId(orderId);
        if (order == null) {
            order = new OrderItem(0);
            order.orderId = orderId;
        }
        order.purchaseData = purchase.getOriginalJson();
        order.signature = purchase.getSignature();
        insert(order);
    }

    public static void remove(String orderId) {
        OrderDbProvider.getInstance().getDao().delete(orderId);
    }

    /** The server took the payment of this order: it goes to the history. */
    public static void record(String orderId, String purchaseData) {
        OrderDbProvider.getInstance().getDao().addHistory(orderId, purchaseData);
    }
}
