package tracking;

import android.util.Log;

import com.tormelin.ApplicationInit;

import java.util.HashMap;
import java.util.Map;

import app.tracking.Analytics;

/**
 * The home screen's statistics: events go to Analytics with the signed-in user's id added, errors
 * to the crash log. Until init runs (at a cold start) events are not reported.
 */
public final class StatReporter {
    public static final String TAG = "StatReporter";
    private static volatile boolean started;
    private static volatile String userId = "";

    private StatReporter() {
    }

    public static void init() {
        started = true;
    }

    public static void setUserId(String id) {
        userId = id == null ? "" : id;
    }

    public static void reportEvent(String eventName, Map<String, Object> args) {
        if (!started) {
            Log.d(TAG, "not started, dropped " + eventName);
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        if (args != null) {
            for (Map.Entry<String, Object> entry : args.entrySet()) {
                params.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        if (!userId.isEmpty()) {
            params.put("userId", userId);
        }
        Analytics.getInstance().logEvent(ApplicationInit.appContext, eventName, params);
    }

    public static void reportError(Throwable e) {
        CrashReporter.report(e);
    }
}
