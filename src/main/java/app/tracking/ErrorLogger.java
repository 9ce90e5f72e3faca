package app.tracking;

import android.util.Log;

import java.util.Arrays;

public class ErrorLogger {
    public static void log(String message, Object... details) {
        Log.e("ErrorLogger", message + (details == null ? "" : " " + Arrays.toString(details)));
    }

    /** Reports a step of a path that is followed (e.g. the order fix's), with its fields. */
    public static void report(String path, java.util.Map<String, Object> fields) {
        Log.i("ErrorLogger", path + " " + fields);
    }

    /** Logs how long the step under the code given took, in ms. */
    public static void logTiming(long code, long millis) {
        Log.i("ErrorLogger", "timing " + code + ": " + millis + " ms");
    }

    public static void reportTime(long code, long millis) {
        logTiming(code, millis);
    }

    /** As reportTime: how long the request of the page under the code took, in ms. */
    public static void reportRequestTime(long code, long millis) {
        reportTime(code, millis);
    }

    /** A chapter fetched from url into path whose text could not be read. */
    public static void logParseError(String url, String path, Throwable e, String bookId, String siteId,
                                     String extra, String chapterName) {
        log("chapter parse failed: " + url + " -> " + path, bookId, chapterName, e);
    }

    /** A chapter that could not be fetched from url into path, with the server's message. */
    public static void logDownloadError(String url, String path, String message, String bookId, String siteId,
                                        String extra, String chapterName, android.app.Activity activity) {
        log("chapter download failed: " + url + " -> " + path, bookId, chapterName, message);
    }
}
