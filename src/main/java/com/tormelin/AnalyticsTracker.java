/*
 * Keeps three static tracking identifiers and logs two purchase-funnel analytics events.
 * appendTrackingIds writes the non-empty identifiers into an outgoing request string through
 * NetWriter. logAddToCart and logContentView build a parameter map and hand it to the shared
 * Analytics instance. The identifiers stay null until their setters run, and until then they are
 * simply left out.
 */
package com.tormelin;

import android.content.Context;

import app.tracking.Analytics;
import utils.StringUtils;
import com.tormelin.netprotocol.netreader.NetWriter;

import java.util.HashMap;

public class AnalyticsTracker {

    public static final String AFUID_KEY = "afuid";
    public static final String FB_ANON_ID_KEY = "fbanonid";
    public static final String FIREBASE_INSTANCE_ID_KEY = "firebaseInstanceId";

    public static final String EVENT_ADD_TO_CART = "add_to_cart";
    public static final String EVENT_CONTENT_VIEW = "content_view";

    public static final String TYPE_PURCHASE_INAPP = "TYPE_PURCHASE_INAPP";
    public static final String TYPE_PURCHASE_SUBSCRIBE = "TYPE_PURCHASE_SUBSCRIBE";

    public static final String PARAM_NAME = "name";
    public static final String PARAM_CURRENCY = "currency";
    public static final String PARAM_PRICE = "price";

    /**
     * Not final, so logAddToCart sends whatever value this field holds at call time.
     */
    public static String defaultCurrency = "USD";

    public static String afuid;
    public static String fbAnonId;
    public static String firebaseInstanceId;

    public static void appendTrackingIds(StringBuffer sb) {
        // A null buffer is ignored. Each id is appended only if it is non-empty, in the fixed
        // order afuid, fbanonid, firebaseInstanceId.
        if (sb == null)
            return;
        if (!StringUtils.isEmpty(afuid))
            NetWriter.append(sb, AFUID_KEY, afuid);
        if (!StringUtils.isEmpty(fbAnonId))
            NetWriter.append(sb, FB_ANON_ID_KEY, fbAnonId);
        if (!StringUtils.isEmpty(firebaseInstanceId))
            NetWriter.append(sb, FIREBASE_INSTANCE_ID_KEY, firebaseInstanceId);
    }

    public static String getAfuid() {
        return afuid;
    }

    public static String getFbAnonId() {
        return fbAnonId;
    }

    public static String getFirebaseInstanceId() {
        return firebaseInstanceId;
    }

    public static void logEvent(Context context, String eventName, String name,
                                 String price, String currency) {
        HashMap<String, String> params = new HashMap<>();
        // The name is always put, even when null. Price and currency are put only when non-empty,
        // so logContentView sends a map holding just the name.
        params.put(PARAM_NAME, name);
        if (!StringUtils.isEmpty(price))
            params.put(PARAM_PRICE, price);

        if (!StringUtils.isEmpty(currency))
            params.put(PARAM_CURRENCY, currency);
        Analytics.getInstance().logEvent(context, eventName, params);
    }

    public static void logAddToCart(Context context, String name, String price) {
        // The currency comes from defaultCurrency, which is "USD" unless reassigned.
        logEvent(context, EVENT_ADD_TO_CART, name, price, defaultCurrency);
    }

    public static void logContentView(Context context, String name) {
        logEvent(context, EVENT_CONTENT_VIEW, name, null, null);
    }

    public static void setAfuid(String afuid) {
        AnalyticsTracker.afuid = afuid;
    }

    public static void setFbAnonId(String fbAnonId) {
        AnalyticsTracker.fbAnonId = fbAnonId;
    }

    public static void setFirebaseInstanceId(String firebaseInstanceId) {
        AnalyticsTracker.firebaseInstanceId = firebaseInstanceId;
    }
}
