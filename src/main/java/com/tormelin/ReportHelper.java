/*
 * Offers three static methods shaped like the listener's error, warning and event calls; each body
 * is empty, so none of them forwards anything.
 */
package com.tormelin;

public final class ReportHelper {
    public static void reportErrorTo(ErrorReporter.ReportListener reportListener, Throwable th) {
    }

    public static void reportWarningTo(ErrorReporter.ReportListener reportListener, Throwable th) {
    }

    public static void reportEventTo(ErrorReporter.ReportListener reportListener, long code, String message) {
    }
}
