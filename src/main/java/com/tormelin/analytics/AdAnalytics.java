/*
 * Turns one ad error into an ad_load_error event: a string map of the error's code, its message
 * and the caller's position, logged through the tracking Analytics with the app context.
 */
package com.tormelin.analytics;

import java.util.HashMap;
import java.util.Map;

import com.tormelin.ApplicationInit;
import com.tormelin.advertise.AdError;
import com.tormelin.advertise.AdError2;

/**
 * Reports an ad unit that failed to load, with the place in the page that asked for it.
 */
public final class AdAnalytics {
    public static final String EVENT_AD_ERROR = "ad_load_error";

    private AdAnalytics() {
    }

    public static void report(AdError error, String position) {
        Map<String, String> params = new HashMap<>();
        params.put("code", String.valueOf(error.code));
        params.put("message", String.valueOf(error.message));
        params.put("position", position);
        // Only an AdError2 names its SDK, ad type and unit id, so a plain AdError sends just the
        // three keys above.
        if (error instanceof AdError2) {
            AdError2 unit = (AdError2) error;
            params.put("ad_sdk", String.valueOf(unit.sdkType));
            params.put("ad_type", String.valueOf(unit.adType));
            params.put("ad_unit_id", String.valueOf(unit.adId));
        }
        app.tracking.Analytics.getInstance().logEvent(ApplicationInit.appContext, EVENT_AD_ERROR, params);
    }
}
