package consent;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.SystemClock;

import com.alibaba.fastjson.JSONObject;
import com.tormelin.ApplicationInit;
import com.tormelin.R;

import tracking.EventTracker;
import ui.ActivityUtils;

/**
 * Asks the user for consent to ads where the law requires it (see ConsentManager), once, and
 * keeps the answer. Where no consent is needed, ads may be requested at once.
 */
public final class ConsentHelper {
    public static final ConsentHelper instance = new ConsentHelper();

    private static final String PREFS = "ad_consent";
    private static final String KEY_ANSWERED = "answered";
    private static final String KEY_GRANTED = "granted";

    /** Told whether ads may be requested, and how long the asking took (ms). */
    public interface ConsentCallback {
        void onResult(boolean canRequestAds, long timeUse);
    }

    private ConsentHelper() {
    }

    /** Ads may be requested: no consent is needed here, or the user gave it. */
    public boolean canRequestAds() {
        return !ConsentManager.instance.isUmpRequired() || prefs().getBoolean(KEY_GRANTED, false);
    }

    /**
     * Answers at once when no consent is needed or the user already answered; otherwise asks over
     * the activity, keeps the answer and reports it with the page's tracking data. A screen that
     * is gone answers no.
     */
    public void requestConsent(Activity activity, final JSONObject sensorsData, final ConsentCallback callback) {
        final long start = SystemClock.elapsedRealtime();
        if (!ConsentManager.instance.isUmpRequired() || prefs().getBoolean(KEY_ANSWERED, false)) {
            callback.onResult(canRequestAds(), SystemClock.elapsedRealtime() - start);
            return;
        }
        if (ActivityUtils.isInvalid(activity)) {
            callback.onResult(false, SystemClock.elapsedRealtime() - start);
            return;
        }
        DialogInterface.OnClickListener answer = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                boolean granted = which == DialogInterface.BUTTON_POSITIVE;
                prefs().edit().putBoolean(KEY_ANSWERED, true).putBoolean(KEY_GRANTED, granted).apply();
                JSONObject event = sensorsData == null ? new JSONObject() : new JSONObject(sensorsData);
                event.put("consent", granted ? 1 : 0);
                EventTracker.trackEvent("ad_consent", event);
                callback.onResult(granted, SystemClock.elapsedRealtime() - start);
            }
        };
        new AlertDialog.Builder(activity)
                .setTitle(R.string.w6_a1_consent_title)
                .setMessage(R.string.w6_a1_consent_message)
                .setCancelable(false)
                .setPositiveButton(R.string.w6_a1_consent_allow, answer)
                .setNegativeButton(R.string.w6_a1_consent_deny, answer)
                .show();
    }

    private static SharedPreferences prefs() {
        return ApplicationInit.appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
