package com.sensorsdata.analytics.android.sdk;

/**
 * Stand-in for the SensorsData SDK's start options (not served by any registry): the server the
 * events go to, the events the SDK tracks by itself and whether it logs. The stand-in keeps them.
 */
public class SAConfigOptions {
    final String serverUrl;
    int autoTrackEventType;
    boolean logEnabled;

    public SAConfigOptions(String serverUrl) {
        this.serverUrl = serverUrl;
    }

    public SAConfigOptions setAutoTrackEventType(int autoTrackEventType) {
        this.autoTrackEventType = autoTrackEventType;
        return this;
    }

    public SAConfigOptions enableLog(boolean enableLog) {
        this.logEnabled = enableLog;
        return this;
    }
}
