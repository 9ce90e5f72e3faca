/*
 * Sets up the shared network configuration in CommonConfig and provides the client description
 * sent with requests. initConfig stores the application, a new ClientInfoProvider and three
 * resource values, and refreshConfigIfEmpty reloads those values while the api url head is still
 * empty. ClientInfoProvider offers two cached forms. One is a query string from appendParams,
 * whose fixed part comes from buildParamString; the other is a JSON text from getClientInfo, built
 * by buildJsonInfo. propertyChange marks either cache stale when an AppSettings property named in
 * infoKeys or sessionKeys changes, and the next call rebuilds it.
 */
package com.tormelin;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.tormelin.advertise.AdvertiseFactory;
import com.tormelin.common.ClientInfo;
import com.tormelin.common.CommonConfig;
import com.tormelin.common.data.ObjectPoolCenter;
import com.tormelin.mainutil.UserInfoHolder;
import com.tormelin.net.utils.TimeUtil;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.netprotocol.response.GetUserInfoResponse;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.net.URLEncoder;
import java.util.LinkedHashMap;

import core.ActivityNavigator;
import core.DeviceIdUtil;
import helper.DimenUtils;
import helper.ImeiUtil;
import prefs.StoreCountryProvider;
import resources.ResourceUtils2;
import text.StringUtils;
import app.tracking.LinkInfo;
import util.ErrorLogger;
import util.LocaleUtil;

public class DataInitHelper {
    public static final String TAG = "NdDataInit";

    public static void initConfig(ApplicationInit applicationInit) {
        // The provider's constructor registers it as an AppSettings change listener, which is how
        // both caches learn of setting changes.
        ClientInfoProvider clientInfoProvider = new ClientInfoProvider(applicationInit);
        CommonConfig.application = applicationInit;
        CommonConfig.clientInfo = clientInfoProvider;
        CommonConfig.isEreaderSpainProduct = ResourceUtils2.getBool(R.bool.is_ereader_spain_product);
        CommonConfig.isStoriesProduct = ResourceUtils2.getBool(R.bool.is_stories_product);
        CommonConfig.apiUrlHead = ResourceUtils2.getString(R.string.api_url_head);
    }

    /**
     * For a screen that sends requests from its start: the network settings are loaded if they
     * are not yet.
     */
    public static void init() {
        refreshConfigIfEmpty();
    }

    public static void refreshConfigIfEmpty() {
        // Only an empty apiUrlHead triggers the reload; CommonConfig.application and clientInfo
        // are left as they are.
        if (TextUtils.isEmpty(CommonConfig.apiUrlHead)) {
            CommonConfig.isEreaderSpainProduct = ResourceUtils2.getBool(R.bool.is_ereader_spain_product);
            CommonConfig.isStoriesProduct = ResourceUtils2.getBool(R.bool.is_stories_product);
            CommonConfig.apiUrlHead = ResourceUtils2.getString(R.string.api_url_head);
        }
    }

    public static class ClientInfoProvider implements ClientInfo, PropertyChangeListener {
        /**
         * In the JSON text the placeholder appears with its quotes, so replacing the quoted form
         * leaves a bare number: "timestamp":"$timestamp$" becomes "timestamp":12345.
         */
        public static final String QUOTED_TIMESTAMP_TOKEN = "\"$timestamp$\"";
        /**
         * Names of the properties whose change marks the JSON client info stale.
         */
        public static final String[] sessionKeys = {"sid", "appver", "corever", "sw", "sh", "chl", "locale", "mt",
                "idfa", "osver", "androidid", "x", "guid", "device", "timestamp", "utcoffset", "device2", "build",
                "userid", "UniqueCdReaderId", "storeCountryCode", "afuid", "fbanonid", "firebaseInstanceId"};
        public static final String TIMESTAMP_TOKEN = "$timestamp$";
        public final ApplicationInit context;
        /**
         * Screen size and density are read once in the constructor and reused by every later
         * build.
         */
        public final String density;
        public final int screenHeight;
        public final int screenWidth;
        public String clientInfo = "";
        /**
         * The volatile flags let a change event handled on one thread be seen by the next build on
         * another.
         */
        public volatile boolean clientInfoDirty = false;
        public String cachedParams;
        public volatile boolean paramsDirty = false;
        /**
         * Names of the properties whose change marks cachedParams stale; getKeys returns this same
         * array.
         */
        public static final String[] infoKeys = {"UniqueCdReaderId", "AndroidIdForDeviceGUID", "sid", "sw", "sh",
                "density", "imei", "guid", "FixIMEI", "device", "sysreleasever", "corever", "from", "mt", "IsDPower",
                "ver", "process_name", "chl", "appver", "x", "UniqueAppId", "configVer", "LangId", "idfa",
                "syslanguage", "xguid", "IsAdPackage", "storeCountryCode"};

        @Override
        public String[] getKeys() {
            return infoKeys;
        }

        public ClientInfoProvider(ApplicationInit applicationInit) {
            this.context = applicationInit;
            DisplayMetrics displayMetrics = applicationInit.getResources().getDisplayMetrics();
            this.screenWidth = displayMetrics.widthPixels;
            this.screenHeight = displayMetrics.heightPixels;
            this.density = String.valueOf(displayMetrics.density);
            AppSettings.addChangeListener(this);
        }

        @Override
        public void appendParams(StringBuffer stringBuffer) {
            // A missing xguid is created before the cached part, which includes xguid, can be
            // built.
            if (TextUtils.isEmpty(AppSettings.getXguid())) {
                AppSettings.setXguid(DimenUtils.getUniqueDeviceId());
            }
            // sendid, activity_link, IsAdPackage, storeCountryCode and the tracking ids are read
            // on every call and placed ahead of the cached part, so they always carry their
            // current values.
            if (!StringUtils.isEmpty(ActivityNavigator.sendId)) {
                NetWriter.append(stringBuffer, "sendid", ActivityNavigator.sendId);
            }
            String activityLink = LinkInfo.activityLink;
            if (!TextUtils.isEmpty(activityLink)) {
                NetWriter.append(stringBuffer, "activity_link", activityLink);
            }
            NetWriter.append(stringBuffer, "IsAdPackage",
                    (DimenUtils.isAdPackage().booleanValue() && !AdvertiseFactory.isDPowerEnabled()) ? "1" : "0");
            String storeCountryCode = StoreCountryProvider.getStoreCountryCode();
            if (!TextUtils.isEmpty(storeCountryCode)) {
                NetWriter.appendObject(stringBuffer, "storeCountryCode", storeCountryCode);
            }
            AnalyticsTracker.appendTrackingIds(stringBuffer);
            // The static part of the parameters is rebuilt only after a relevant setting changed
            if (this.paramsDirty || this.cachedParams == null) {
                this.paramsDirty = false;
                try {
                    this.cachedParams = buildParamString();
                } catch (RuntimeException e) {
                    this.paramsDirty = true;
                    throw e;
                }
            }
            stringBuffer.append(this.cachedParams);
        }

        @Override
        public void putDPowerFlag(LinkedHashMap<String, Object> linkedHashMap) {
            if (linkedHashMap != null) {
                linkedHashMap.put("IsDPower", AdvertiseFactory.isDPowerEnabled() ? "1" : "0");
            }
        }

        @NonNull
        public final String buildJsonInfo() {
            // The JSONObject comes from a pool and is returned to it on both the success and the
            // failure path, so it must not be used after release.
            JSONObject jsonObject = ObjectPoolCenter.getInstance(JSONObject.class).create();
            try {
                jsonObject.put("sid", DimenUtils.getSessionId());
                jsonObject.put("appver", AppSettings.appVersion);
                jsonObject.put("corever", Integer.valueOf(1));
                jsonObject.put("sw", Integer.valueOf(this.screenWidth));
                jsonObject.put("sh", Integer.valueOf(this.screenHeight));
                jsonObject.put("chl", AppSettings.getChannelName());
                jsonObject.put("locale", LocaleUtil.getLocale().toString());
                jsonObject.put("mt", "4");
                jsonObject.put("idfa", AppSettings.idfa);
                jsonObject.put("osver", Build.VERSION.RELEASE);
                jsonObject.put("androidid", DeviceIdUtil.getAndroidId());
                jsonObject.put("x", Integer.valueOf(AppSettings.pageSize));
                jsonObject.put("guid", DimenUtils.getGuid());
                jsonObject.put("device", Build.MODEL);
                // Placeholder replaced by the current time in getClientInfo()
                jsonObject.put("timestamp", TIMESTAMP_TOKEN);
                jsonObject.put("utcoffset", Long.valueOf(TimeUtil.getUtcOffset()));
                // URLEncoder.encode declares UnsupportedEncodingException, which this try block
                // has to handle.
                jsonObject.put("device2", URLEncoder.encode(Build.DEVICE, "UTF-8"));
                jsonObject.put("build", Build.ID);
                jsonObject.put("ver", Integer.valueOf(AppSettings.webApiVersion));
                jsonObject.put("UniqueCdReaderId", DeviceIdUtil.getAndroidId());
                String storeCountryCode = StoreCountryProvider.getStoreCountryCode();
                // storeCountryCode, firebaseInstanceId and userid are added only when present, so
                // those keys can be missing from the JSON.
                if (!TextUtils.isEmpty(storeCountryCode)) {
                    jsonObject.put("storeCountryCode", storeCountryCode);
                }
                jsonObject.put("afuid", AnalyticsTracker.getAfuid());
                jsonObject.put("fbanonid", AnalyticsTracker.fbAnonId);
                if (!TextUtils.isEmpty(AnalyticsTracker.firebaseInstanceId)) {
                    jsonObject.put("firebaseInstanceId", AnalyticsTracker.firebaseInstanceId);
                }
                GetUserInfoResponse userInfo = UserInfoHolder.getUserInfo();
                if (userInfo != null) {
                    jsonObject.put("userid", Long.valueOf(userInfo.userId));
                }
            } catch (Exception e) {
                ObjectPoolCenter.getInstance(JSONObject.class).release(jsonObject);
                // Any failure is wrapped in a RuntimeException, which getClientInfo catches.
                throw new RuntimeException(e);
            }
            String json = jsonObject.toString();
            ObjectPoolCenter.getInstance(JSONObject.class).release(jsonObject);
            return json;
        }

        public final String buildParamString() {
            StringBuilder sb = new StringBuilder();
            String uniqueDeviceId = DimenUtils.getUniqueDeviceId();
            // The same unique device id is sent under two keys.
            NetWriter.appendObject(sb, "UniqueCdReaderId", uniqueDeviceId);
            NetWriter.appendObject(sb, "AndroidIdForDeviceGUID", uniqueDeviceId);
            NetWriter.appendObject(sb, "sw", Integer.valueOf(this.screenWidth));
            NetWriter.appendObject(sb, "sh", Integer.valueOf(this.screenHeight));
            NetWriter.appendObject(sb, "density", this.density);
            NetWriter.appendObject(sb, "imei", ImeiUtil.getImei(ApplicationInit.appContext));
            NetWriter.appendObject(sb, "guid", DimenUtils.getGuid());
            Context appContext = ApplicationInit.appContext;
            NetWriter.appendObject(sb, "FixIMEI", "");
            NetWriter.appendObject(sb, "device", Build.MODEL);
            NetWriter.appendObject(sb, "sysreleasever", Build.VERSION.RELEASE);
            NetWriter.appendObject(sb, "corever", Integer.valueOf(1));
            NetWriter.appendObject(sb, "from", Integer.valueOf(1));
            NetWriter.appendObject(sb, "mt", "4");
            // IsDPower is fixed at 0 in this cached text.
            NetWriter.appendObject(sb, "IsDPower", "0");
            NetWriter.appendObject(sb, "ver", Integer.valueOf(AppSettings.webApiVersion));
            NetWriter.appendObject(sb, "process_name", this.context.processName);
            NetWriter.appendObject(sb, "chl", AppSettings.getChannelName());
            NetWriter.appendObject(sb, "appver", AppSettings.appVersion);
            NetWriter.appendObject(sb, "x", Integer.valueOf(AppSettings.pageSize));
            NetWriter.appendObject(sb, "UniqueAppId", Long.valueOf(AppSettings.cacheTimestamp));
            NetWriter.appendObject(sb, "configVer", AppSettings.configVersion);
            NetWriter.appendObject(sb, "xguid", AppSettings.getXguid());
            NetWriter.appendObject(sb, "LangId", Integer.valueOf(AppSettings.langId));
            NetWriter.appendObject(sb, "sid", AppSettings.getSid());
            NetWriter.appendObject(sb, "idfa", AppSettings.idfa);
            NetWriter.appendObject(sb, "syslanguage", LocaleUtil.getLocale().toString());
            return sb.toString();
        }

        @Override
        public void onSessionIdChanged(String sessionId) {
            // A null sessionId throws here; an id equal to the current one is not stored again.
            if (sessionId.equals(DimenUtils.getSessionId())) {
                return;
            }
            AppSettings.setSid(sessionId);
        }

        @Override
        public String getClientInfo() {
            boolean isEmpty = StringUtils.isEmpty(this.clientInfo);
            // Rebuilds when the cache is marked stale or holds nothing yet; as in appendParams,
            // the flag is cleared before the build.
            if (this.clientInfoDirty || isEmpty) {
                this.clientInfoDirty = false;
                String jsonInfo;
                try {
                    jsonInfo = buildJsonInfo();
                } catch (Exception e) {
                    this.clientInfoDirty = true;
                    ErrorLogger.logThrowable(e);
                    return this.clientInfo;
                }
                synchronized (this) {
                    this.clientInfo = jsonInfo;
                }
            }
            String info = this.clientInfo;
            // Each call stamps the current time in milliseconds into the cached text, so two calls
            // can differ only in the timestamp.
            return (info == null ? "" : info).replace(QUOTED_TIMESTAMP_TOKEN, String.valueOf(System.currentTimeMillis()));
        }

        @Override
        public String getSessionId() {
            return DimenUtils.getSessionId();
        }

        @Override
        public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
            // sid is in both arrays and marks both caches stale, locale marks only the JSON, and
            // density marks only the parameter string. A flag that is already set skips its loop.
            if (!this.clientInfoDirty) {
                for (String key : sessionKeys) {
                    if (key.equals(propertyChangeEvent.getPropertyName())) {
                        this.clientInfoDirty = true;
                    }
                }
            }
            if (this.paramsDirty) {
                return;
            }
            for (String key : infoKeys) {
                if (key.equals(propertyChangeEvent.getPropertyName())) {
                    this.paramsDirty = true;
                    return;
                }
            }
        }
    }
}
