package app.startup;

import app.tracking.Analytics;

/**
 * Reports that the user reached one of the app's report points (1 the home screen's
 * recommendations start loading, 2 the coin shop closes, 3 the coin bundle page closes, 4 the
 * reader closes with reading aloud on, 7 the reader turns a page by itself, 8 the home screen
 * reloads all its data).
 */
public final class ReportHelper {
    public static final String EVENT = "ReportPoint";

    private ReportHelper() {
    }

    public static void report(int point) {
        Analytics.getInstance().logEvent(EVENT, String.valueOf(point));
    }
}
