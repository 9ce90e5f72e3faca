package orderdb;

/**
 * A Google Play order as the device keeps it: the app's order id (the obfuscated id the purchase
 * flow carries), what it buys, the purchase's JSON and signature once paid, where the payment is
 * reported (jumpUrl), and its status (5: being consumed, 6: being acknowledged).
 */
public class OrderItem {
    public String orderId;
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
