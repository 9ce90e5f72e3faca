package payagent;

import android.os.Handler;
import android.os.Looper;

import com.ralmetix.app.PayCallback;
import com.ralmetix.util.PayUtil;

/**
 * What a pay channel does where it has nothing of its own.
 */
public final class PayAgentDefaults {
    private PayAgentDefaults() {
    }

    /**
     * A channel without a pay service to reach is ready once the payment module has its context;
     * the callback hears it on the main thread.
     */
    public static void checkPayServiceConnection(PayAgent agent, final PayCallback callback) {
        if (callback == null) {
            return;
        }
        final boolean ready = PayUtil.context != null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ready) {
                    callback.onSuccess();
                } else {
                    callback.onFail(new PayCallback.PayResult(null));
                }
            }
        });
    }
}
