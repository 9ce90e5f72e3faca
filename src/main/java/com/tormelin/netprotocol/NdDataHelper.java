package com.tormelin.netprotocol;

import java.util.Calendar;

import prefs.PreferenceManager;

/**
 * Remembers, per user, when the daily sign-in was last done, so that its reminder is shown only on
 * a day without one.
 */
public class NdDataHelper {
    public static final String KEY_LAST_SIGN_TIME = "last_sign_time_";

    public static void setLastSignTime(long userId, long timeMillis) {
        PreferenceManager.getDefault().putString(KEY_LAST_SIGN_TIME + userId, String.valueOf(timeMillis));
    }

    /**
     * True when the user has not signed in today (in the device's time zone).
     */
    public static boolean needSignInTip(long userId) {
        String last = PreferenceManager.getDefault().getString(KEY_LAST_SIGN_TIME + userId, "");
        if (last.isEmpty()) {
            return true;
        }
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(Long.parseLong(last));
        Calendar now = Calendar.getInstance();
        return then.get(Calendar.YEAR) != now.get(Calendar.YEAR)
                || then.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR);
    }
}
