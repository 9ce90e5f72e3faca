package payagent;

import android.app.Activity;
import android.os.Bundle;

import com.ralmetix.app.OrderFixService;
import com.ralmetix.app.PayActivity;
import com.ralmetix.app.PayCallback;
import com.tormelin.BaseService;
import com.tormelin.BundleEventListener;

/**
 * A pay channel of the payment module (its pay code, e.g. 12 for Google Play): whether the device
 * can pay through it, its pay screen, the check that its pay service answers before a payment,
 * and the fix of its orders left unfinished (the service that fixes them, started by fix).
 */
public interface PayAgent extends BaseService {
    int getPayCode();

    boolean isDeviceSupport();

    Class<? extends PayActivity> getPayClass();

    /** Answers the callback once the channel's pay service is reached, or with why not. */
    void checkPayServiceConnection(PayCallback callback);

    /** Fixes the orders left unfinished, with no options. */
    void startFix();

    /** Fixes the orders left unfinished; options (may be null) go to the fix service. */
    void fix(Bundle options);

    Class<? extends OrderFixService> getFixService();

    /** Whether the channel pays the web page's order itself (true) instead of the page. */
    boolean interceptWebPay(Activity activity, String orderId, webpay.WebPayManager.PayStateListener payStateListener);

    /** Shows the channel's messages about the user's purchases, events going to listener. */
    void showInAppMessages(Activity activity, BundleEventListener listener);

    /** The channel is no longer used: it lets go of what it holds. */
    void close();
}
