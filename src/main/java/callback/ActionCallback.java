package callback;

import android.os.Handler;
import android.os.Looper;

/**
 * Receives the outcome of an ndaction: as messages on the main thread (handleMessage), and as
 * onExecuteSuccess / onExecuteFail for actions that report a plain result. Override what you need.
 */
public class ActionCallback extends Handler {

    public ActionCallback() {
        super(Looper.getMainLooper());
    }

    public ActionCallback(int unused) {
        this();
    }

    /**
     * The action finished its work.
     */
    public void onExecuteSuccess() {
    }

    /**
     * The action could not do its work; error may be null.
     */
    public void onExecuteFail(Throwable error) {
    }
}
