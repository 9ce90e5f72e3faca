package payagent;

import android.os.Bundle;

/**
 * The state of the pay in progress (values the pay screens keep under their own keys), saved in
 * the pay screen's instance state so that it survives the screen being recreated.
 */
public final class PayStateStore {
    public static final String KEY_STATE = "payagent.PayStateStore";

    private static final PayStateStore INSTANCE = new PayStateStore();

    private Bundle state = new Bundle();

    private PayStateStore() {
    }

    public static PayStateStore getInstance() {
        return INSTANCE;
    }

    public synchronized Bundle getState() {
        return state;
    }

    public synchronized void save(Bundle outState) {
        if (outState != null) {
            outState.putBundle(KEY_STATE, new Bundle(state));
        }
    }

    public synchronized void restore(Bundle savedState) {
        Bundle saved = savedState == null ? null : savedState.getBundle(KEY_STATE);
        if (saved != null) {
            state = new Bundle(saved);
        }
    }
}
