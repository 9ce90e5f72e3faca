package app.startup;

import com.tormelin.ApplicationInit;

import java.util.HashMap;
import java.util.Map;

import app.tracking.Analytics;

/**
 * Reports that the user reached a scene (1 home recommendations, 2 coin shop, 3 coin bundles,
 * 4 reader closed, 7 page turned on its own, 8 home shown, 13 native pay list closed), with the cold start time.
 */
public final class ReportHelper {
    public static final String EVENT = "scene_reached";

    private ReportHelper() {
    }

    public static void report(int scene) {
        Map<String, String> params = new HashMap<>();
        params.put("scene", String.valueOf(scene));
        params.put("cold_start_ms", String.valueOf(StartupTracker.getColdStartMillis()));
        Analytics.getInstance().logEvent(ApplicationInit.appContext, EVENT, params);
    }
}
