package app.tracking;

import org.json.JSONObject;

/**
 * Error reports of the reader's steps and of the dynamic resources, handed to the app's
 * ErrorReporter listener.
 */
public final class ErrorReporter {
    private ErrorReporter() {
    }

    public static void report(Throwable e) {
        com.tormelin.ErrorReporter.reportError(e);
    }

    /**
     * A failure with the data of the step that failed, its kind and a tag: the error goes out, and
     * the event of that kind carries the tag and the data.
     */
    public static void report(Throwable e, JSONObject data, int kind, String tag) {
        com.tormelin.ErrorReporter.reportError(e);
        com.tormelin.ErrorReporter.reportEvent(kind, data == null ? tag : tag + " " + data);
    }
}
