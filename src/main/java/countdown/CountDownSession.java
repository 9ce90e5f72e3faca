/*
 * Keeps one process-wide list of callbacks and hands each count-down event to every one of them,
 * in registration order. Callbacks receive every id and must pick out their own.
 */
package countdown;

import com.tormelin.netprotocol.data.LimitFreeCardAdReductionVo;
import com.tormelin.netprotocol.response.Response_3709;

import java.util.concurrent.CopyOnWriteArrayList;

import app.tracking.PayConstants;

/**
 * Relays count-down news (an ad reduction, a new count-down answer) to the screens registered for it.
 */
public final class CountDownSession {
    /**
     * Copy-on-write, so a callback may register or unregister from inside a notification. The loop
     * walks the snapshot that existed when it began.
     */
    private static final CopyOnWriteArrayList<Callback> CALLBACKS = new CopyOnWriteArrayList<>();

    private CountDownSession() {
    }

    public interface Callback {
        void onAdReduction(long id, PayConstants.Source source, LimitFreeCardAdReductionVo reduction);

        void onCountDownResponse(long id, Response_3709 response);
    }

    public static void register(Callback callback) {
        if (callback != null) {
            // A callback that is already listed is not added again, so it hears each event once.
            CALLBACKS.addIfAbsent(callback);
        }
    }

    public static void unregister(Callback callback) {
        CALLBACKS.remove(callback);
    }

    public static void notifyAdReduction(long id, PayConstants.Source source, LimitFreeCardAdReductionVo reduction) {
        for (Callback callback : CALLBACKS) {
            callback.onAdReduction(id, source, reduction);
        }
    }

    public static void notifyCountDownResponse(long id, Response_3709 response) {
        for (Callback callback : CALLBACKS) {
            callback.onCountDownResponse(id, response);
        }
    }
}
