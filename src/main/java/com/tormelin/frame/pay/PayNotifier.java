/*
 * Sends payment events to one current listener and to a static list of registered listeners.
 * notifyLaunchPay tells both. notifyPaySuccess takes the current listener and clears it, then
 * dispatches at once when there is no result or productId. Otherwise it first confirms the result
 * through PayResultConfirmHelper and attaches a successful confirmation response before
 * dispatching. All of this state is static and shared across callers.
 */
package com.tormelin.frame.pay;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tormelin.netprotocol.response.Response200185;

import java.util.ArrayList;
import java.util.List;

import common.AppConfig;
import common.ErrorLogger;

public class PayNotifier {

    public static List<PayListener> listeners = new ArrayList<>();

    /**
     * The one-off listener is called before the registered ones, and null entries in the list are
     * skipped.
     */
    public static void dispatchToListeners(PayListener payListener, PayResult result) {
        if (payListener != null) {
            payListener.onPaySuccess(result);
        }
        for (PayListener listener : listeners) {
            if (listener != null) {
                listener.onPaySuccess(result);
            }
        }
    }

    @MainThread
    public static void confirmThenDispatch(PayListener payListener, @NonNull PayResult result) {
        PayResultConfirmHelper.INSTANCE.confirmPayResultDefault(
                null,
                result,
                new PayResultConfirmHelper.PayConfirmResultListener() {
                    @Override
                    public void onResult(@Nullable Response200185 response) {
                        if (PayResultConfirmHelper.INSTANCE.isPaySuccess(response)) {
                            // The response is attached only when confirmation reports success;
                            // either way dispatch follows, so listeners are always called with the
                            // result.
                            result.response = response;
                        }
                        dispatchPayResult(payListener, result);
                    }
                }
        );
    }

    public static void dispatchPayResult(PayListener payListener, PayResult result) {
        dispatchToListeners(payListener, result);
    }

    public static PayListener currentListener;


    public static void clearListener() {
        currentListener = null;
    }


    public static PayListener getListener() {
        return currentListener;
    }

    public static boolean hasListener() {
        if (null != currentListener) {
            return true;
        }
        // True when either a current listener or at least one registered listener exists.
        return null != listeners && !listeners.isEmpty();
    }

    public static void notifyLaunchPay() {
        if (AppConfig.getInstance().isDebug())  ErrorLogger.debug("==================notifyLaunchPay=====sListener=" + currentListener);
        PayListener payListener = getListener();
        if (payListener != null) {
            payListener.onLaunchPay();
        }

        for (PayListener listener : listeners) {
            if (listener != null) {
                listener.onLaunchPay();
            }
        }
    }

    public static void notifyPaySuccessNoResult() {
        notifyPaySuccess(null);
    }

    public static void notifyPaySuccess(PayResult result) {
        if (AppConfig.getInstance().isDebug()) ErrorLogger.debug("==================notifyPaySuccess=====sListener=" + currentListener);
        PayListener payListener = getListener();
        // Cleared before dispatch, so a listener set through setListener gets at most one success
        // callback; listeners added with addListener stay until removeListener.
        currentListener = null;
        if (result == null || null == result.productId) {
            dispatchToListeners(payListener, result);
        } else {
            confirmThenDispatch(payListener, result);
        }
    }

    public static void addListener(PayListener payListener) {
        if (null == payListener) {
            return;
        }
        listeners.add(payListener);
    }

    public static void setListener(PayListener payListener) {
        currentListener = payListener;
    }

    public static void removeListener(PayListener payListener) {
        if (null == payListener) {
            return;
        }
        listeners.remove(payListener);
    }

    public interface PayListener {

        void onLaunchPay();

        void onPaySuccess(@Nullable PayResult result);

    }

    public static class PayResult {
        public String orderId;
        public String productId;
        public int payType;
        public Response200185 response;

        public boolean isFinished() {
            // Finished once a response exists and it is a success or retryCount has reached
            // MAX_RETRY; for example, a failed response with retryCount 5 counts as finished.
            return response != null && (PayResultConfirmHelper.INSTANCE.isPaySuccess(response) || retryCount >= MAX_RETRY);
        }

        /** Whether the server confirmed the payment. */
        public boolean isSuccess() {
            return response != null && PayResultConfirmHelper.INSTANCE.isPaySuccess(response);
        }

        public int retryCount =0;

        public static final int MAX_RETRY = 5;

    }

}
