package payinfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the listeners that want to know of pay errors (a code and the message the pay screen
 * showed).
 */
public final class PayInfoNotifier {
    public interface ErrorListener {
        void onError(int code, String message);
    }

    private static final List<ErrorListener> listeners = new CopyOnWriteArrayList<>();

    private PayInfoNotifier() {
    }

    public static void addListener(ErrorListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public static void removeListener(ErrorListener listener) {
        listeners.remove(listener);
    }

    public static void notifyError(int code, String message) {
        for (ErrorListener listener : listeners) {
            listener.onError(code, message);
        }
    }
}
