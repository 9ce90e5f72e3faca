package recharge;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.tormelin.netprotocol.data.ThirdPayInfo;

/**
 * Quick pay: paying a third-party method without its pay page, through a payment the method has
 * kept for this reader. No pay method keeps one here (no pay answer carries a kept payment), so a
 * quick pay reports that nothing was paid and not cancelled, and the caller runs the method's pay
 * page instead. The answer comes on the main thread, after the call returns.
 */
public final class QuickPayHelper {
    private QuickPayHelper() {
    }

    public interface QuickPayCallback {
        void onResult(boolean isSuccess, boolean isCancelled);
    }

    public static void startQuickPay(Activity activity, ThirdPayInfo payInfo, String priceYuan, String shopItemId,
                                     String customData, String packageId, final QuickPayCallback callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(false, false);
            }
        });
    }
}
