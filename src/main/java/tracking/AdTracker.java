package tracking;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.tormelin.ApplicationInit;
import com.tormelin.advertise.AdError;
import com.tormelin.advertise.AdRequest2;

import java.util.HashMap;
import java.util.Map;

import app.tracking.Analytics;

/**
 * The reader's ad events: an ad shown, an ad that failed (the first try of a request) and the
 * time a request took when all its tries failed, each with the book it was made in; and the entry
 * that removes ads by watching a video, shown with its link.
 */
public final class AdTracker {

    private AdTracker() {
    }

    public static void trackViewExposure(View view, String ndAction) {
        Map<String, String> params = new HashMap<>();
        params.put("ndaction", ndAction == null ? "" : ndAction);
        log(view == null ? null : view.getContext(), "ad_remove_entry_exposure", params);
    }

    public static void trackAdExposure(Activity activity, AdRequest2 request) {
        log(activity, "ad_exposure", bookParams(request));
    }

    public static void trackAdError(Activity activity, AdRequest2 request, AdError error) {
        Map<String, String> params = bookParams(request);
        putError(params, error);
        log(activity, "ad_error", params);
    }

    public static void trackAdErrorTiming(Activity activity, AdError error, AdRequest2 request, long elapsedMillis) {
        Map<String, String> params = bookParams(request);
        putError(params, error);
        params.put("elapsed", String.valueOf(elapsedMillis));
        log(activity, "ad_error_timing", params);
    }

    private static Map<String, String> bookParams(AdRequest2 request) {
        Map<String, String> params = new HashMap<>();
        if (request != null) {
            params.put("bookId", request.bookId == null ? "" : request.bookId);
            params.put("bookName", request.bookName == null ? "" : request.bookName);
        }
        return params;
    }

    private static void putError(Map<String, String> params, AdError error) {
        if (error != null) {
            params.put("code", String.valueOf(error.code));
            params.put("message", error.message == null ? "" : error.message);
        }
    }

    private static void log(Context context, String event, Map<String, String> params) {
        Analytics.getInstance().logEvent(context != null ? context : ApplicationInit.appContext, event, params);
    }
}
