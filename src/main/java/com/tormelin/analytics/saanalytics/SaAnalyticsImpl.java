/*
 * Adapts the ReportSink reporting calls onto a CDComponent configuration and an AnalyticsSaService
 * instance. init must run first: it reads the required keys from its parameter map, configures
 * CDComponent, then builds and initializes the service. Until that succeeds, service stays null
 * and each forwarding method does nothing. Forwarding methods wrap the call in try/catch and hand
 * any Throwable to the application's AdErrorListener, if there is one, tagged AdSdkType.SENSORS.
 * updateAppInfo and updateUserInfo write straight into the CDComponent singleton, reportUpgrade
 * keeps the last reported app version in SharedPreferences, and many interface methods have empty
 * bodies.
 */
package com.tormelin.analytics.saanalytics;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;

import com.tormelin.AdErrorListener;
import com.tormelin.advertise.AdSdkType;
import com.tormelin.analytics.ReportType;
import com.tormelin.common.AnalyticsKeys;
import com.tormelin.component.analytics.sa.AnalyticsSaServiceImpl;
import com.tormelin.component.core.CDComponent;
import com.tormelin.component.core.CDComponentConfigs;
import com.tormelin.component.core.service.AnalyticsSaService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import app.tracking.ReportCallback;
import app.tracking.ReportSink;
import service.ServiceAgent;

/**
 * context, errorCallBack and service are written only in init and read by the other methods; no
 * locking is used around them.
 */
@ServiceAgent(ReportSink.class)
public class SaAnalyticsImpl implements ReportSink {

    /** The event of a book read (reportRead), with the page it was opened from as "refer". */
    public static final String EVENT_READ = "read";

    /**
     * Application context, null until init runs; reportUpgrade returns early while it is null.
     */
    private Context context;
    /**
     * Set only when the Application context itself implements AdErrorListener; otherwise it stays
     * null and every caught failure is dropped without a report.
     */
    AdErrorListener errorCallBack;
    /**
     * Null until init passes the required-parameter check; each forwarding method tests it first,
     * so calls made before a successful init are silently ignored.
     */
    AnalyticsSaService service;

    /**
     * Used when params has no "server_url" entry or an empty one.
     */
    private String DEFAULT_SERVER_URL = "https://log.analytics.example/api/projectevent?project=production";

    /**
     * Reads config from params, validates it, and either reports missing values and returns, or
     * configures CDComponent and starts the service; all failures go to errorCallBack rather than
     * the caller, except a null params map at the later lookups, which the required check already
     * prevents.
     */
    @Override
    public void init(Application application, Map<String, String> params) {

        this.context = application.getApplicationContext();
        if (this.context instanceof AdErrorListener) {
            this.errorCallBack = (AdErrorListener) this.context;
        }

        // 配置参数
        boolean debug = false;
        // Empty defaults make the required check below fail when params is null, which is what
        // keeps the later params.get calls from running on a null map.
        String appId = "";
        String x = "";
        String versionCode = "";
        String protocolString = "";
        int protocol = 0;
        String languageIdString = "";
        int languageId = 0;
        String channel = "";
        String subProductId = "";
        if (null != params) {
            String debugStr = params.get(AnalyticsKeys.KEY_DEBUG);
            try {
                // parseBoolean never throws: it returns true only for "true" in any letter case,
                // so "TRUE" enables debug while "1", "yes" or null leave it false.
                debug = Boolean.parseBoolean(debugStr);
            } catch (Throwable ignored) {
            }

            appId = params.get(AnalyticsKeys.KEY_APP_ID);
            x = params.get(AnalyticsKeys.KEY_PRODUCT_X);
            versionCode = params.get(AnalyticsKeys.KEY_CORE_VERSION);
            protocolString = params.get(AnalyticsKeys.KEY_PROTOCOL_VERSION);
            try {
                // A missing or non-numeric value throws NumberFormatException, which is swallowed,
                // so protocol stays 0; the check below only tests emptiness, so "abc" passes
                // validation and is configured as protocol 0.
                protocol = Integer.parseInt(protocolString);
            } catch (Throwable ignored) {
            }

            languageIdString = params.get(AnalyticsKeys.KEY_LANG_ID);
            try {
                // Same fallback as protocol: "zh" or a missing value leaves languageId at 0.
                languageId = Integer.parseInt(languageIdString);
            } catch (Throwable ignored) {
            }

            channel = params.get(AnalyticsKeys.KEY_CHANNEL);
            subProductId = params.get(AnalyticsKeys.KEY_APP_PRODUCT_ID);
        }
        // Six values are required; subProductId is not, so a missing product id is passed on as
        // null rather than stopping init.
        if (TextUtils.isEmpty(appId) ||
                TextUtils.isEmpty(x) ||
                TextUtils.isEmpty(versionCode) ||
                TextUtils.isEmpty(protocolString) ||
                TextUtils.isEmpty(languageIdString) ||
                TextUtils.isEmpty(channel)) {
            if (null != this.errorCallBack) {
                // The message includes every required value as read, so an empty or null entry is
                // visible in the reported exception.
                Exception e = new Exception("SaAnalyticsImpl=基本必要参数缺失====appId:" + appId + ",x:" + x + ",code" + versionCode + ",ver" + protocolString + ",langId:" + languageIdString + ",cannel:" + channel);
                this.errorCallBack.onAdError(AdSdkType.SENSORS, e, null);
            }
            // Returning here leaves service null, so every later report call becomes a no-op.
            return;
        }
        // 是否输出debug模式
        CDComponent.setDebug(debug);
        // The setters return the same CDComponentConfigs, which is what allows the chained calls
        // below.
        CDComponentConfigs cdComponentConfigs = new CDComponentConfigs();
        // 基础包
        cdComponentConfigs
                .setAppId(appId)
                .setProductX(x)
                .setCoreVersion(versionCode)
                .setServerProtocolVersion(protocol)
                .setLangId(languageId)
                .setChannel(channel)
                .setAppProductId(subProductId);

        // Optional values are applied only when the key is present; only null is tested, so an
        // empty string is still set.
        String guid = params.get(AnalyticsKeys.KEY_GUID);
        if (null != guid) {
            cdComponentConfigs.setGuid(guid);
        }

        String xguid = params.get(AnalyticsKeys.KEY_XGUID);
        if (null != xguid) {
            cdComponentConfigs.setXguid(xguid);
        }

        String userId = params.get("uid");
        if (null != userId) {
            cdComponentConfigs.setUserId(userId);
        }

        String userAccountName = params.get("account");
        if (null != userAccountName) {
            cdComponentConfigs.setUserAccountName(userAccountName);
        }

        String userNickname = params.get("nickName");
        if (null != userNickname) {
            cdComponentConfigs.setUserNickname(userNickname);
        }

        String userHeadUrl = params.get("headImg");
        if (null != userHeadUrl) {
            cdComponentConfigs.setUserHeadUrl(userHeadUrl);
        }

        String sid = params.get("sessionId");
        if (null != sid) {
            cdComponentConfigs.setSid(sid);
        }

        // Unlike the optional keys above, an empty URL is treated as absent and replaced by
        // DEFAULT_SERVER_URL.
        String server_url = params.get("server_url");
        if (TextUtils.isEmpty(server_url)) {
            server_url = DEFAULT_SERVER_URL;
        }

        // CDComponent is initialized before the service is created; a Throwable from either step
        // is wrapped as "init crash" with the original as its cause.
        try {
            CDComponent.init(application, cdComponentConfigs);

            this.service = new AnalyticsSaServiceImpl();
            this.service.setEnableLog(debug);
            this.service.setServerUrl(server_url);
            this.service.setAutoTrackEventType(15);

            this.service.initSa(application);
        } catch (Throwable e) {
            if (!(null == this.errorCallBack)) {
                Exception e2 = new Exception("init crash", e);
                this.errorCallBack.onAdError(AdSdkType.SENSORS, e2, null);
            }
        }
    }

    /**
     * Only the "sendid" key is acted on; any other key is ignored and a null map does nothing.
     * There is no try/catch here, so an exception from CDComponent reaches the caller.
     */
    @Override
    public void updateAppInfo(Map<String, String> map) {
        if (null != map) {
            for (String key : map.keySet()) {
                switch (key) {
                    case "sendid": {
                        CDComponent.getInstance().setSendId(map.get(key));
                        break;
                    }

                }
            }
        }
    }

    /**
     * Every user field is set from the map even when its key is absent, in which case null is
     * passed to the setter; afterwards ensureProperties lets the service pick up the new values.
     */
    @Override
    public void updateUserInfo(Map<String, String> userInfo) {
        if (null != userInfo) {
            CDComponent.getInstance().setUserId(userInfo.get(AnalyticsKeys.KEY_USER_ID));
            CDComponent.getInstance().setSid(userInfo.get(AnalyticsKeys.KEY_SESSION_ID));
            CDComponent.getInstance().setUserHeadUrl(userInfo.get(AnalyticsKeys.KEY_HEAD_URL));
            CDComponent.getInstance().setUserHeadFrameUrl(userInfo.get(AnalyticsKeys.KEY_HEAD_FRAME_URL));
            CDComponent.getInstance().setUserNickname(userInfo.get(AnalyticsKeys.KEY_NICKNAME));
            CDComponent.getInstance().setUserAccountName(userInfo.get("account"));
            int langId = 0;
            try {
                // Integer.valueOf throws on a null or non-numeric value, which is caught, so
                // langId falls back to 0; "12" gives 12.
                langId = Integer.valueOf(userInfo.get("langId"));
            } catch (Throwable ignored) {
            }
            CDComponent.getInstance().setLangId(langId);
            ensureProperties();
        }
    }

    /**
     * Forwards to the service only after init has created it; a failure inside the service is
     * reported, not thrown.
     */
    @Override
    public void ensureProperties() {
        try {
            if (null != this.service) {
                this.service.ensureProperties();
            }
        } catch (Throwable e) {
            if (null != this.errorCallBack) {
                this.errorCallBack.onAdError(AdSdkType.SENSORS, e, null);
            }
        }
    }

    /**
     * Passes all six arguments to the service unchanged.
     */
    @Override
    public void reportAppClientBiz(String from, String type, String value, String param1, String param2, HashMap<String, Object> extra) {
        try {
            if (null != this.service) {
                this.service.reportAppClientBiz(from, type, value, param1, param2, extra);
            }
        } catch (Throwable e) {
            if (null != this.errorCallBack) {
                this.errorCallBack.onAdError(AdSdkType.SENSORS, e, null);
            }
        }
    }

    /**
     * Sends installation, then launch, then runs the upgrade check; reportUpgrade runs even
     * without a service but then returns before reporting or storing anything.
     */
    @Override
    public void reportLaunch() {
        // Read into a local once so the null test and both calls use the same reference.
        AnalyticsSaService saService = this.service;
        try {
            if (null != saService) {
                saService.reportInstallation();
                saService.reportLaunch();
            }
            this.reportUpgrade();
        } catch (Throwable e) {
            if (null != this.errorCallBack) {
                this.errorCallBack.onAdError(AdSdkType.SENSORS, e, null);
            }
        }
    }

    /**
     * Empty body: a session end is not reported by this sink.
     */
    @Override
    public void reportSessionEnd(JSONObject properties) {

    }

    /**
     * Compares the version stored in the "AnalyticsSa" preferences with the installed package. On
     * first run both stored values are "", so any install counts as a change: "" and "" are
     * reported as old against, for example, versionName "2.1" and versionCode 210.
     */
    @Override
    public void reportUpgrade() {
        if (null == context) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("AnalyticsSa", Context.MODE_PRIVATE);
        String oldVersionCode = sharedPreferences.getString("oldVersionCode", "");
        String oldVersionName = sharedPreferences.getString("oldVersionName", "");
        PackageInfo info = null;
        try {
            // Only versionCode and versionName are read from the result; a NameNotFoundException
            // is reported and leaves info null, which ends the method below.
            info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            if (null != this.errorCallBack) {
                this.errorCallBack.onAdError(AdSdkType.SENSORS, e, null);
            }
        }
        if (info == null) {
            return;
        } else if (!oldVersionCode.equals(String.valueOf(info.versionCode)) || !oldVersionName.equals(String.valueOf(info.versionName))) {
            AnalyticsSaService saService = this.service;
            if (null == saService) {
                return;
            }
            saService.reportUpgrade(oldVersionName, oldVersionCode, info.versionName, String.valueOf(info.versionCode));
            // The new version is stored only after it is reported. A version change seen before
            // the service exists is therefore reported on a later launch.
            SharedPreferences.Editor editor = sharedPreferences.edit();
            // versionCode is stored as text so the next comparison with
            // String.valueOf(info.versionCode) matches exactly.
            editor.putString("oldVersionCode", String.valueOf(info.versionCode));
            editor.putString("oldVersionName", info.versionName);
            editor.apply();
        }
    }

    /**
     * Empty body: typed exposures are not sent.
     */
    @Override
    public void reportTypedExposure(int typedResId, Object value, boolean autoViewId, ReportType type, boolean flag, Object obj, ReportCallback callback) {

    }

    @Override
    public void reportTypedClick(int typedResId, Object value, boolean autoViewId, boolean deferred, ReportType type, Object obj, ReportCallback callback) {

    }

    /**
     * Convenience overload that sends no extra fields.
     */
    public void reportCDTiming(long time, int duration, long useTime) {
        reportCDTiming(time, duration, useTime, null);
    }

    @Override
    public void reportCDTiming(long time, int duration, long useTime, HashMap ex) {
        try {
            if (null != this.service) {
                this.service.reportCDTiming(time, duration, useTime, ex);
            }
        } catch (Throwable e) {
            if (null != this.errorCallBack) {
                this.errorCallBack.onAdError(AdSdkType.SENSORS, e, null);
            }
        }
    }

    @Override
    public void reportPageView(JSONObject Properties, String from) {

    }

    @Override
    public void reportPageClick(JSONObject Properties, String from) {

    }

    @Override
    public void reportElementClick(JSONObject Properties, String from) {

    }

    @Override
    public void reportExposureEvent(JSONObject Properties, String from) {

    }

    /**
     * Forwards the id to the service's reportCDClick.
     */
    @Override
    public void reportClick(String clickId) {
        try {
            if (null != this.service) {
                this.service.reportCDClick(clickId);
            }
        } catch (Throwable e) {
            if (null != this.errorCallBack) {
                this.errorCallBack.onAdError(AdSdkType.SENSORS, e, null);
            }
        }
    }

    /**
     * String id overload; the long overload below forwards to the long version of
     * reportCDExposure.
     */
    @Override
    public void reportExposure(String rsId, ArrayList<String> position) {
        try {
            if (null != this.service) {
                this.service.reportCDExposure(rsId, position);
            }
        } catch (Throwable e) {
            if (null != this.errorCallBack) {
                this.errorCallBack.onAdError(AdSdkType.SENSORS, e, null);
            }
        }
    }

    @Override
    public void reportExposure(long rsId, ArrayList<String> position) {
        try {
            if (null != this.service) {
                this.service.reportCDExposure(rsId, position);
            }
        } catch (Throwable e) {
            if (null != this.errorCallBack) {
                this.errorCallBack.onAdError(AdSdkType.SENSORS, e, null);
            }
        }
    }

    /**
     * Forwards the position to reportCDClickPosition.
     */
    @Override
    public void reportClickPosition(long position) {
        try {
            if (null != this.service) {
                this.service.reportCDClickPosition(position);
            }
        } catch (Throwable e) {
            if (null != this.errorCallBack) {
                this.errorCallBack.onAdError(AdSdkType.SENSORS, e, null);
            }
        }
    }

    /**
     * Map overload; the JSONObject overload below forwards the same way.
     */
    @Override
    public void reportEvent(String rsId, Map<String, Object> map) {
        try {
            if (null != this.service) {
                this.service.reportEvent(rsId, map);
            }
        } catch (Throwable e) {
            if (null != this.errorCallBack) {
                this.errorCallBack.onAdError(AdSdkType.SENSORS, e, null);
            }
        }
    }

    @Override
    public void reportEvent(String rsId, JSONObject obj) {
        try {
            if (null != this.service) {
                this.service.reportEvent(rsId, obj);
            }
        } catch (Throwable e) {
            if (null != this.errorCallBack) {
                this.errorCallBack.onAdError(AdSdkType.SENSORS, e, null);
            }
        }
    }

    /**
     * Forwards the user id to the service's login report.
     */
    @Override
    public void reportLogin(String userId) {
        try {
            if (null != this.service) {
                this.service.reportLogin(userId);
            }
        } catch (Throwable e) {
            if (null != this.errorCallBack) {
                this.errorCallBack.onAdError(AdSdkType.SENSORS, e, null);
            }
        }
    }

    /**
     * Empty body, as for the other typed, ranged and flagged report methods below.
     */
    @Override
    public void reportTypedEvent(int typedResId, Object value, boolean autoViewId, boolean deferred, ReportType type, Object obj, ReportCallback callback) {

    }

    @Override
    public void reportAdEvent(JSONObject Properties, String from) {

    }

    @Override
    public void reportValue(int typedResId, Object value) {

    }

    @Override
    public void reportFlag(int typedResId, boolean autoViewId) {

    }

    @Override
    public void reportRangedClick(int typedStartResId, int typedEndResId, Object value, boolean autoViewId, boolean values, ReportType type, Object obj, ReportCallback callback) {

    }

    @Override
    public void reportRangedEvent(int typedStartResId, int typedEndResId, Object value, boolean autoViewId, boolean values, boolean flag, ReportType type, Object obj, ReportCallback callback) {

    }

    @Override
    public void reportFlaggedEvent(int typedResId, Object value, boolean autoViewId, boolean values, boolean flag, ReportType type, Object obj, ReportCallback callback) {

    }

    @Override
    public void reportMapEvent(int typedResId, Object value, Map fields, ReportType type, Object obj, ReportCallback callback) {

    }

    @Override
    public void reportObjectEvent(Object obj, int excludedResId, String table) {

    }

    @Override
    public void reportBookEvent(JSONObject Properties, String from) {

    }

    @Override
    public void reportReadEvent(JSONObject Properties, String from) {

    }

    /**
     * Sends EVENT_READ with the caller's properties plus "refer"; a null reddNovel gives an object
     * holding only "refer".
     */
    @Override
    public void reportRead(JSONObject reddNovel, String refer) {
        try {
            if (null != this.service) {
                // Copying through toString means the "refer" put below changes only the copy,
                // never the caller's object.
                JSONObject properties = new JSONObject(null == reddNovel ? "{}" : reddNovel.toString());
                // With org.json, putting a null refer removes the key instead of storing null, so
                // the event then has no "refer" field.
                properties.put("refer", refer);
                this.service.reportEvent(EVENT_READ, properties);
            }
        } catch (Throwable e) {
            if (null != this.errorCallBack) {
                this.errorCallBack.onAdError(AdSdkType.SENSORS, e, null);
            }
        }
    }

    @Override
    public void reportCommentEvent(JSONObject Properties, String from) {

    }

    @Override
    public void reportShareEvent(JSONObject Properties, String from) {

    }

    @Override
    public void reportDownloadEvent(JSONObject Properties, String from) {

    }

    @Override
    public void reportVideoEvent(JSONObject Properties, String from) {

    }

    @Override
    public void reportSignalEvent(int typedResId, Object value, boolean autoViewId, boolean deferred, ReportType type, Object obj, ReportCallback callback) {

    }

    /**
     * Empty body: view exposures are not reported.
     */
    @Override
    public void reportViewExposure(View view, int flags) {

    }

    @Override
    public void reportProfileEvent(JSONObject Properties) {

    }

    @Override
    public void reportCallback(int flags, ReportCallback callback) {

    }

    @Override
    public void reportAppEvent(JSONObject Properties, String from) {

    }

    @Override
    public void reportSearchEvent(JSONObject Properties, String from) {

    }

    @Override
    public void reportOrderEvent(JSONObject Properties, String from) {

    }

    @Override
    public void reportPayEvent(JSONObject Properties, String from) {

    }

    /**
     * Empty body, like the other event-type methods above that take JSONObject properties.
     */
    @Override
    public void reportFeedEvent(int typedResId, Object value, boolean autoViewId, boolean values, ReportType type, Object obj, ReportCallback callback) {

    }
}
