package tracking;

import com.tormelin.AppSettings;
import com.tormelin.ApplicationInit;

import java.util.HashMap;
import java.util.Map;

import app.tracking.Analytics;

/**
 * The home screen's statistics: events go to Analytics with the app's version and channel (from
 * init on) and the signed-in user's id added, errors to the crash log.
 */
public final class StatReporter {
    private static final Map<String, String> common = new HashMap<>();
    private static volatile String userId = "";

    private StatReporter() {
    }

    /**
     * Reads the properties every later event carries.
     */
    public static synchronized void init() {
        common.put("appver", AppSettings.appVersion);
        common.put("chl", AppSettings.getChannelName());
    }

    public static void setUserId(String id) {
        userId = id == null ? "" : id;
    }

    public static void reportEvent(String eventName, Map<String, Object> args) {
        HashMap<String, String> params;
        synchronized (StatReporter.class) {
            params = new HashMap<>(common);
        }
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
