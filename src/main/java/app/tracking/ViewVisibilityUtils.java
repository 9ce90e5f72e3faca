package app.tracking;

import android.view.View;

import com.tormelin.ApplicationInit;
import com.tormelin.R;

import java.util.HashMap;
import java.util.Map;

/**
 * The exposure of views: a view is tracked or not (a tag on it), and an exposure is reported with
 * the data the server gave for it.
 */
public final class ViewVisibilityUtils {
    public static final ViewVisibilityUtils INSTANCE = new ViewVisibilityUtils();
    public static final ViewVisibilityUtils instance = INSTANCE;
    public static final String EVENT_EXPOSURE = "element_exposure";

    private ViewVisibilityUtils() {
    }

    public void setTracking(View view, boolean tracking) {
        if (view != null) {
            view.setTag(R.id.tag_view_tracking, tracking);
        }
    }

    public boolean isTracking(View view) {
        return view != null && !Boolean.FALSE.equals(view.getTag(R.id.tag_view_tracking));
    }

    /**
     * Reports a view seen (or no longer seen), unless its tracking is off.
     */
    public void reportExposure(View view, boolean visible, String sensorsData) {
        if (!isTracking(view)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("visible", String.valueOf(visible));
        params.put("sensors_data", sensorsData == null ? "" : sensorsData);
        Analytics.getInstance().logEvent(ApplicationInit.appContext, EVENT_EXPOSURE, params);
    }
}
