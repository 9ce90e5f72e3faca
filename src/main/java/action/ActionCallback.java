package action;

import android.os.Handler;
import android.os.Message;

/**
 * An action callback whose messages go first to the given Handler.Callback; the callback's
 * false answer leaves the message to handleMessage.
 */
public class ActionCallback extends callback.ActionCallback {
    private final Handler.Callback callback;

    public ActionCallback(int unused) {
        super(unused);
        this.callback = null;
    }

    public ActionCallback(Handler.Callback callback) {
        super();
        this.callback = callback;
    }

    @Override
    public void dispatchMessage(Message msg) {
        if (callback != null && callback.handleMessage(msg)) {
            return;
        }
        handleMessage(msg);
    }
}
