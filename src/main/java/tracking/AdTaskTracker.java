/*
 * Builds a string map of analytics properties from an ad request and its task monitor, then logs
 * it under a named event through Analytics. Both events share that map, and the load event adds
 * the monitor's cached count. Either argument may be null, and its keys are then left out.
 */
package tracking;

import android.app.Activity;
import android.content.Context;

import com.tormelin.ApplicationInit;
import com.tormelin.advertise.AdRequest2;
import com.tormelin.advertise.AdTaskMonitor;

import java.util.HashMap;
import java.util.Map;

import app.tracking.Analytics;

/**
 * The events of a reward-ad task: asked to show, and its units asked to load; each with the book,
 * the ad position, the page's tracking data and the units tried.
 */
public final class AdTaskTracker {
    private AdTaskTracker() {
    }

    public static void trackShow(Activity activity, AdRequest2 request, AdTaskMonitor monitor) {
        log(activity, "reward_ad_show_request", params(request, monitor));
    }

    public static void trackLoad(Activity activity, AdRequest2 request, AdTaskMonitor monitor) {
        Map<String, String> params = params(request, monitor);
        if (monitor != null) {
            // With no monitor, cached is left out, just as params leaves out adKeys.
            params.put("cached", String.valueOf(monitor.cachedCount));
        }
        log(activity, "reward_ad_load_request", params);
    }

    private static Map<String, String> params(AdRequest2 request, AdTaskMonitor monitor) {
        Map<String, String> params = new HashMap<>();
        if (request != null) {
            // A null book id is sent as an empty string, so a request always gives this key.
            params.put("bookId", request.bookId == null ? "" : request.bookId);
            params.put("position", String.valueOf(request.getAdPosition(null)));
            String sensorsData = request.getSensorsData();
            params.put("sensorsData", sensorsData == null ? "" : sensorsData);
        }
        if (monitor != null) {
            params.put("adKeys", monitor.getAdKeys());
        }
        return params;
    }

    private static void log(Context context, String event, Map<String, String> params) {
        // With no screen, the event is logged with the application context instead.
        Analytics.getInstance().logEvent(context != null ? context : ApplicationInit.appContext, event, params);
    }
}
