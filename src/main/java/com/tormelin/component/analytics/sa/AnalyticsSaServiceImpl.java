/*
 * Sends the app's analytics events to the SensorsData SDK. The setters store the log, server and
 * auto-track options that initSa hands to the SDK, and initSa then reads the component's values
 * into common through ensureProperties. Every report method builds a map or JSONObject and ends in
 * reportEvent(String, JSONObject), which merges it over a copy of common and calls track; before
 * initSa that method drops the event. common is shared by all reports and changes only when
 * ensureProperties runs again, as reportLogin does.
 */
package com.tormelin.component.analytics.sa;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.sensorsdata.analytics.android.sdk.SAConfigOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;
import com.tormelin.component.core.CDComponent;
import com.tormelin.component.core.service.AnalyticsSaService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Tracks the app's events through the SensorsData SDK once initSa has run, each with the
 * component's values (CDComponent, read again by ensureProperties) under its own properties.
 */
public class AnalyticsSaServiceImpl implements AnalyticsSaService {
    public static final String TAG = "AnalyticsSa";

    /**
     * Reaches the SDK only if set before initSa; reportEvent also reads it on each event to decide
     * on the debug log.
     */
    private boolean enableLog;
    private String serverUrl;
    private int autoTrackEventType;
    private Application application;
    /**
     * The component's values as last read; it starts empty and keeps its old content when a read
     * fails.
     */
    private JSONObject common = new JSONObject();

    @Override
    public void setEnableLog(boolean enableLog) {
        this.enableLog = enableLog;
    }

    @Override
    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    @Override
    public void setAutoTrackEventType(int eventTypes) {
        this.autoTrackEventType = eventTypes;
    }

    @Override
    public void initSa(Application application) {
        // Stored first: reportEvent and reportInstallation return early while it is null, so it
        // marks that the SDK was started.
        this.application = application;
        // The options come from the setter fields at this moment, so setting them after initSa
        // does not reconfigure the SDK.
        SAConfigOptions options = new SAConfigOptions(serverUrl);
        options.setAutoTrackEventType(autoTrackEventType);
        options.enableLog(enableLog);
        SensorsDataAPI.startWithConfigOptions(application, options);
        ensureProperties();
    }

    @Override
    public void ensureProperties() {
        try {
            common = CDComponent.getInstance().getProperties();
        } catch (JSONException e) {
            Log.w(TAG, e);
        }
    }

    @Override
    public void reportEvent(String eventName, JSONObject properties) {
        if (application == null) {
            return;
        }
        try {
            // The copy goes through toString, so putting this event's keys never changes common.
            // Event keys win on a clash: common {user_id:u1} with properties {user_id:u2, x:1}
            // gives {user_id:u2, x:1}.
            JSONObject all = new JSONObject(common.toString());
            if (properties != null) {
                for (Iterator<String> keys = properties.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    all.put(key, properties.get(key));
                }
            }
            if (enableLog) {
                Log.d(TAG, eventName + " " + all + " -> " + serverUrl);
            }
            SensorsDataAPI.sharedInstance().track(eventName, all);
        } catch (JSONException e) {
            Log.w(TAG, e);
        }
    }

    @Override
    public void reportEvent(String eventName, Map<String, Object> map) {
        reportEvent(eventName, map == null ? null : new JSONObject(map));
    }

    private void report(String eventName, Object... pairs) {
        Map<String, Object> map = new HashMap<>();
        // Reads key and value pairs, where keys must be Strings and an odd last item is dropped,
        // so ("a", 1, "b") gives {a:1}; no pairs means the event carries only common.
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            map.put((String) pairs[i], pairs[i + 1]);
        }
        reportEvent(eventName, map);
    }

    @Override
    public void reportAppClientBiz(String from, String type, String value, String param1, String param2, HashMap<String, Object> extra) {
        // Copied so the caller's map is left as it was; the five named fields are put last and
        // override same-named entries of extra.
        Map<String, Object> map = extra == null ? new HashMap<String, Object>() : new HashMap<>(extra);
        map.put("from", from);
        map.put("type", type);
        map.put("value", value);
        map.put("param1", param1);
        map.put("param2", param2);
        reportEvent("AppClientBiz", map);
    }

    /** The first launch after the app was installed: once. */
    @Override
    public void reportInstallation() {
        if (application == null) {
            return;
        }
        SharedPreferences prefs = application.getSharedPreferences(TAG, Context.MODE_PRIVATE);
        // The flag lives in the app's private preferences file named by TAG and is written before
        // the event goes out, so AppInstall is reported at most once while that file is kept, even
        // if the report itself fails.
        if (!prefs.getBoolean("installed", false)) {
            prefs.edit().putBoolean("installed", true).apply();
            report("AppInstall");
        }
    }

    @Override
    public void reportLaunch() {
        report("AppStart", "auto_track", autoTrackEventType);
    }

    @Override
    public void reportUpgrade(String oldVersionName, String oldVersionCode, String versionName, String versionCode) {
        report("AppUpgrade", "old_version_name", oldVersionName, "old_version_code", oldVersionCode,
                "version_name", versionName, "version_code", versionCode);
    }

    @Override
    public void reportCDTiming(long time, int duration, long useTime, HashMap ex) {
        Map<String, Object> map = new HashMap<>();
        // Keys of any type become text through String.valueOf; time, duration and use_time are put
        // afterwards, so they override entries of ex with those names.
        if (ex != null) {
            for (Object entry : ex.entrySet()) {
                map.put(String.valueOf(((Map.Entry) entry).getKey()), ((Map.Entry) entry).getValue());
            }
        }
        map.put("time", time);
        map.put("duration", duration);
        map.put("use_time", useTime);
        reportEvent("CDTiming", map);
    }

    @Override
    public void reportCDClick(String clickId) {
        report("CDClick", "click_id", clickId);
    }

    @Override
    public void reportCDExposure(String rsId, ArrayList<String> position) {
        // A null list is sent as an empty array.
        report("CDExposure", "rs_id", rsId, "position", new JSONArray(position == null ? new ArrayList<String>() : position));
    }

    @Override
    public void reportCDExposure(long rsId, ArrayList<String> position) {
        reportCDExposure(String.valueOf(rsId), position);
    }

    @Override
    public void reportCDClickPosition(long position) {
        report("CDClickPosition", "position", position);
    }

    @Override
    public void reportLogin(String userId) {
        // The user id goes into the component first and common is read again, so this Login event
        // and later ones carry the new user_id.
        CDComponent.getInstance().setUserId(userId);
        ensureProperties();
        report("Login", "user_id", userId);
    }
}
