package payment;

import android.os.Handler;
import android.os.Looper;

import com.ralmetix.app.PayCallback;
import com.ralmetix.util.PayInit;
import com.ralmetix.util.PayUtil;
import com.tormelin.ApplicationInit;

import payagent.PayAgent;

/**
 * Gets the payment module ready before a payment: it needs the application's context, which the
 * home screen gives it at its start and which is given here when a payment comes first.
 */
public final class PayDispatcher {
    private PayDispatcher() {
    }

    /**
     * Answers on the main thread: ready, or failed (no message: the caller shows its own) when
     * the application has not started; a pay channel with an agent (PayInit.getAgent) answers
     * once it has reached its pay service.
     */
    public static void prepare(int payCode, final PayCallback callback) {
        if (PayUtil.context == null && ApplicationInit.appContext != null) {
            PayUtil.context = ApplicationInit.appContext;
        }
        PayAgent agent = PayInit.getAgent(payCode);
        if (agent != null && PayUtil.context != null) {
            agent.checkPayServiceConnection(callback);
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
