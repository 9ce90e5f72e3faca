package sensors;

import android.view.View;

import app.tracking.Analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Reports a click on a page element, with the tracking data that the server sent for it.
 */
public final class ElementTracker {
    public static final ElementTracker INSTANCE = new ElementTracker();

    private ElementTracker() {
    }

    public void trackClick(View view, boolean exposure, String sensorsData) {
        if (view == null) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("exposure", String.valueOf(exposure));
        params.put("sensors_data", sensorsData == null ? "" : sensorsData);
        Analytics.getInstance().logEvent(view.getContext(), "element_click", params);
    }
}
