package app.tracking;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.Map;
import android.app.Activity;

/**
 * The app's analytics events. No analytics service is part of this build, so the events go to the
 * log under the tag "Analytics".
 */
public class Analytics {
    public static final String TAG = "Analytics";
    private static final Analytics instance = new Analytics();

    public static Analytics getInstance() {
        return instance;
    }

    /**
     * Asks for the remote configuration. No remote configuration service is part of this build
     * (Firebase is not served), so the answer holds no values.
     */
    public void requestRemoteConfig(remoteconfig.RemoteConfigListener result) {
        if (result != null) {
            result.onResult(null, null);
        }
    }

    /** An event with nothing but its name, e.g. "ClickNewRechargeItem". */
    public void logEvent(String eventName) {
        Log.i(TAG, eventName);
    }

    /**
     * An event with one value, e.g. "IdentityLink" with "userId,identity,installId".
     */
    public void logEvent(String eventName, String value) {
        Log.i(TAG, eventName + " " + value);
    }

    /**
     * An event with its data; params may be null.
     */
    public void onEvent(Context context, String eventName, Bundle params) {
        Log.i(TAG, eventName + " " + params);
    }

    public void logEvent(Context context, String eventName, Map<String, String> params) {
        Log.i(TAG, eventName + " " + params);
    }

    /** The screen that reported is gone. */
    public void onDestroy(Activity activity) {
        Log.i(TAG, "destroyed " + (activity == null ? null : activity.getClass().getSimpleName()));
    }
}
