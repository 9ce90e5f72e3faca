package orderdb;

/**
 * A Google Play order as the device keeps it: the app's order id (the obfuscated id the purchase
 * flow carries), what it buys, the purchase's JSON and signature once paid, where the payment is
 * reported (jumpUrl), and its status (5: being consumed, 6: being acknowledged, 2: done). An
 * order that the device made for a purchase it kept no order of (the order fix) has an order id of
 * its own and the purchase's obfuscated id; extraInfo and extraData are what such an order adds.
 */
public class OrderItem {
    public String orderId;
    /** The id that the purchase flow carried; the order id where none is set. */
    public String obfuscatedId;
    public String extraInfo;
    public String extraData;
    public String shopItemId;
    public String goodsId;
    public String purchaseData;
    public String signature;
    public String jumpUrl;
    public String channel;
    public int status;

    /**
     * A new order with its status (callers start one at 0).
     */
    public OrderItem(int status) {
        this.status = status;
    }
}
