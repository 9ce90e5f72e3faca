package app.tracking;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;

import logging.ErrorLogger;

/**
 * Sends analytics events to the SensorsData SDK, through the app's analytics sink (AnalyticsSa). The caller's JSON is copied, so a pooled object
 * may be released right after the call.
 */
public final class EventReporter {
    public static final String TAG = "EventReporter";
    /** The event that carries diagnostics (reader recreation, executed actions, caught errors). */
    public static final String EVENT_DIAGNOSTIC = "appDiagnostic";
    public static final String EVENT_ELEMENT_CLICK = "element_click";

    private static JSONObject lastClick;

    private EventReporter() {
    }

    public static void reportEvent(String eventName, JSONObject data) {
        if (eventName == null || eventName.isEmpty()) {
            return;
        }
        String text = data == null ? "{}" : data.toJSONString();
        if (EVENT_ELEMENT_CLICK.equals(eventName)) {
            synchronized (EventReporter.class) {
                lastClick = JSONObject.parseObject(text);
            }
        }
        try {
            com.tormelin.analytics.AnalyticsSa.getSink().reportEvent(eventName, new org.json.JSONObject(text));
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    /** An event of a link (url) that an element (code) opened. */
    public static void report(String eventName, String url, String code) {
        JSONObject data = new JSONObject();
        data.put("url", url);
        data.put("code", code);
        reportEvent(eventName, data);
    }

    /** A copy of the last element click reported, or null before the first one. */
    public static JSONObject getLastClick() {
        synchronized (EventReporter.class) {
            return lastClick == null ? null : lastClick.clone();
        }
    }

    public static void reportDiagnostic(Map<String, ?> params) {
        JSONObject data = new JSONObject();
        if (params != null) {
            data.putAll(params);
        }
        Log.i(TAG, data.toJSONString());
        reportEvent(EVENT_DIAGNOSTIC, data);
    }

    /**
     * Logs throwable at priority under tag, and reports it as a diagnostic with tag as its subtype
     * and the extra params, if any.
     */
    public static void reportThrowable(Throwable throwable, Map<String, ?> extra, int priority, String tag) {
        if (throwable == null) {
            return;
        }
        String trace = Log.getStackTraceString(throwable);
        Log.println(priority, tag == null ? TAG : tag, trace);
        HashMap<String, Object> params = new HashMap<>();
        if (extra != null) {
            params.putAll(extra);
        }
        params.put("subtype", tag);
        params.put("error", trace);
        reportDiagnostic(params);
    }
}
