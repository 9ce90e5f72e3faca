package orderdb;

import java.util.List;

/**
 * The Google Play orders kept on the device, as the order fix reads and marks them.
 */
public interface OrderDb {
    /** Sets the status of the order that the purchase flow carried under obfuscatedId. */
    void updateStatus(String obfuscatedId, int status);

    /**
     * The orders that hold a purchase and whose consume or acknowledge has not ended (every status
     * but 2, done, and 9, left alone).
     */
    List<OrderItem> queryHistoryOrders();

    /** The orders whose purchase is consumed or acknowledged and the server has not taken yet. */
    List<OrderItem> queryPendingOrders();
}
