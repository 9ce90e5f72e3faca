/*
 * Declares the analytics reporting calls: the options are set first, then initSa runs, then the
 * report methods, which AnalyticsSaServiceImpl sends through the SensorsData SDK together with the
 * shared component values.
 */
package com.tormelin.component.core.service;

import android.app.Application;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The analytics component's SensorsData service: the app's events, each with the component's
 * values (CDComponent), tracked through the SensorsData SDK.
 */
public interface AnalyticsSaService {
    void setEnableLog(boolean enableLog);

    void setServerUrl(String serverUrl);

    void setAutoTrackEventType(int eventTypes);

    /**
     * Call after the three setters, since the SDK options are built from their values at this
     * point.
     */
    void initSa(Application application);

    /**
     * Rereads the component's values; events carry a change to those values only after this runs.
     */
    void ensureProperties();

    void reportAppClientBiz(String from, String type, String value, String param1, String param2, HashMap<String, Object> extra);

    void reportInstallation();

    void reportLaunch();

    void reportUpgrade(String oldVersionName, String oldVersionCode, String versionName, String versionCode);

    void reportCDTiming(long time, int duration, long useTime, HashMap ex);

    void reportCDClick(String clickId);

    void reportCDExposure(String rsId, ArrayList<String> position);

    void reportCDExposure(long rsId, ArrayList<String> position);

    void reportCDClickPosition(long position);

    void reportEvent(String eventName, Map<String, Object> map);

    void reportEvent(String eventName, JSONObject properties);

    void reportLogin(String userId);
}
