package startup;

import java.util.HashMap;

import prefs.PreferenceManager;
import tracking.StatReporter;

/**
 * Reports that the app is in use: at most once a week for the device, and once for each user who
 * signs in on it.
 */
public final class InstallReporter {
    public static final String PREFS = "install_report";
    public static final String KEY_LAST_WEEKLY = "last_weekly";
    public static final String KEY_USER = "user_";
    public static final long WEEK_MILLIS = 7L * 24 * 60 * 60 * 1000;

    private InstallReporter() {
    }

    /**
     * Reports when the last weekly report is a week old or more (or lies in the future, after a
     * clock change); returns whether it did.
     */
    public static synchronized boolean reportWeekly() {
        PreferenceManager prefs = PreferenceManager.get(PREFS);
        long now = System.currentTimeMillis();
        long last = prefs.getLong(KEY_LAST_WEEKLY, 0);
        if (last != 0 && now >= last && now - last < WEEK_MILLIS) {
            return false;
        }
        prefs.putLong(KEY_LAST_WEEKLY, now);
        StatReporter.reportEvent("WeeklyActive", new HashMap<>());
        return true;
    }

    /**
     * Reports the first time a user is seen on this device; returns whether it did.
     */
    public static synchronized boolean reportForUser(long userId) {
        if (userId <= 0) {
            return false;
        }
        PreferenceManager prefs = PreferenceManager.get(PREFS);
        if (prefs.getBoolean(KEY_USER + userId, false)) {
            return false;
        }
        prefs.putBoolean(KEY_USER + userId, true);
        HashMap<String, Object> args = new HashMap<>();
        args.put("userId", userId);
        StatReporter.reportEvent("UserInstall", args);
        return true;
    }
}
