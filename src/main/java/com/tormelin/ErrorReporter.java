/*
 * Passes errors and events to one settable static listener; when none is set, reports are dropped,
 * and reportWarning never forwards anything.
 */
package com.tormelin;

public class ErrorReporter {
    public static ReportListener listener;

    public interface ReportListener {
        void onError(Throwable th);

        void onEvent(long code, String message);

        void onWarning(Throwable th);
    }

    public static void reportError(Throwable th) {
        // The field is read once, so the null check and the call use the same listener.
        ReportListener reportListener = listener;
        if (reportListener != null) {
            reportListener.onError(th);
        }
    }

    public static void reportWarning(Throwable th) {
    }

    public static void reportEvent(long code, String message) {
        ReportListener reportListener = listener;
        if (reportListener != null) {
            reportListener.onEvent(code, message);
        }
    }

    public static void setListener(ReportListener reportListener) {
        listener = reportListener;
    }
}
