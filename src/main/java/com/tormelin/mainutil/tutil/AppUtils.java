package com.tormelin.mainutil.tutil;

/**
 * The download service's helpers: the other address of a download that failed, its report, and
 * the one-off silence of the "game is downloading" tip.
 */
public final class AppUtils {
    private static volatile boolean gameToastSuppressed;

    private AppUtils() {
    }

    /** A download that failed has no other address; https is never tried again over plain http. */
    public static boolean shouldRetryWithAlternateUrl(String url) {
        return false;
    }

    public static String getAlternateUrl(String url) {
        return shouldRetryWithAlternateUrl(url) ? "http://" + url.substring("https://".length()) : url;
    }

    public static void logEvent(String event, String value) {
        app.tracking.Analytics.getInstance().logEvent(event, value);
    }

    public static boolean isGameToastSuppressed() {
        return gameToastSuppressed;
    }

    public static void setGameToastSuppressed(boolean suppressed) {
        gameToastSuppressed = suppressed;
    }
}
