package com.tormelin;

import android.app.Activity;
import android.view.View;

/**
 * Small screen helpers: the activity that shows a view, the policy pages' addresses, and the
 * store page where the user rates the app.
 */
public final class ActivityHelper {
    private ActivityHelper() {
    }

    public static Activity getActivity(View view) {
        return ActivityUtils.getActivity(view);
    }

    public static String getPrivacyPolicyUrl() {
        return AppConfig.getPrivacyPolicyUrl();
    }

    /**
     * The terms of service the user agrees to.
     */
    public static String getUserAgreementUrl() {
        return AppConfig.getTermsUrl();
    }

    public static void openAppRating(Activity activity) {
        AppConfig.openMarket(activity);
    }
}
