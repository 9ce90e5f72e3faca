package com.tormelin.analytics;

import com.tormelin.AppSettings;
import com.tormelin.ApplicationInit;
import com.tormelin.analytics.saanalytics.SaAnalyticsImpl;
import com.tormelin.common.AnalyticsKeys;

import java.util.HashMap;
import java.util.Map;

import app.tracking.ReportSink;
import helper.DimenUtils;

/**
 * The app's SensorsData analytics: the ReportSink (SaAnalyticsImpl) that the app's events go
 * through, started on first use with the client's values, as the requests send them.
 */
public final class AnalyticsSa {
    public static final String EVENT_NETWORK_ERROR = "networkError";

    private static ReportSink sink;

    private AnalyticsSa() {
    }

    public static synchronized ReportSink getSink() {
        if (sink == null) {
            sink = new SaAnalyticsImpl();
            sink.init(ApplicationInit.application, params());
        }
        return sink;
    }

    private static Map<String, String> params() {
        Map<String, String> params = new HashMap<>();
        params.put(AnalyticsKeys.KEY_APP_ID, String.valueOf(AppSettings.cacheTimestamp));
        params.put(AnalyticsKeys.KEY_PRODUCT_X, String.valueOf(AppSettings.pageSize));
        params.put(AnalyticsKeys.KEY_CORE_VERSION, "1");
        params.put(AnalyticsKeys.KEY_PROTOCOL_VERSION, String.valueOf(AppSettings.webApiVersion));
        params.put(AnalyticsKeys.KEY_LANG_ID, String.valueOf(AppSettings.langId));
        params.put(AnalyticsKeys.KEY_CHANNEL, AppSettings.getChannelName());
        params.put(AnalyticsKeys.KEY_GUID, DimenUtils.getGuid());
        params.put(AnalyticsKeys.KEY_XGUID, AppSettings.getXguid());
        params.put(AnalyticsKeys.KEY_SESSION_ID, AppSettings.getSid());
        return params;
    }

    /** An app event with its data (as EventReporter.reportEvent, which sends it through the sink). */
    public static void trackEvent(String eventName, com.alibaba.fastjson.JSONObject data) {
        app.tracking.EventReporter.reportEvent(eventName, data);
    }

    /** A request to url failed: its protocol (actionId), the error's code and message. */
    public static void trackNetworkError(String url, int code, String message, String actionId, Throwable e) {
        Map<String, Object> params = new HashMap<>();
        params.put("url", url);
        params.put("actionid", actionId);
        params.put("errcode", code);
        params.put("errmsg", message);
        params.put("exception", e == null ? null : e.getClass().getName());
        getSink().reportEvent(EVENT_NETWORK_ERROR, params);
    }
}
