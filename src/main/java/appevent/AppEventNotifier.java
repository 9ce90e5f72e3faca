package appevent;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tormelin.ApplicationInit;

/**
 * Tells the app's screens of an app-wide event (8: the language changed), as a local broadcast
 * of ACTION with the event in EXTRA_EVENT.
 */
public final class AppEventNotifier {
    public static final String ACTION = "com.tormelin.action.APP_EVENT";
    public static final String EXTRA_EVENT = "event";

    private AppEventNotifier() {
    }

    public static void notifyEvent(int event) {
        LocalBroadcastManager.getInstance(ApplicationInit.appContext)
                .sendBroadcast(new Intent(ACTION).putExtra(EXTRA_EVENT, event));
    }
}
