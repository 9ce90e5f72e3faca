package webpay;

/**
 * The pay channels' share in a web page's payment (PayAgent.interceptWebPay): a channel that pays
 * a page's order itself tells the page how it went through its PayStateListener. No channel of
 * this build pays a page's order, so nothing tells one yet.
 */
public final class WebPayManager {
    private WebPayManager() {
    }

    /** Hears how a web page's payment that a pay channel took over went. */
    public interface PayStateListener {
    }
}
