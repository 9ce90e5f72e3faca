/*
 * Holds the single component instance whose configs supply the shared event properties. init swaps
 * in a new instance with the given configs, the setters write into the current instance's configs,
 * and getProperties turns those configs into a JSONObject for each event. Values set before init
 * go to the default configs and are dropped when init replaces the instance.
 */
package com.tormelin.component.core;

import android.app.Application;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The analytics component: the app's and the user's values (CDComponentConfigs) that it was
 * started with and that the app updates, put into each event's properties.
 */
public final class CDComponent {
    private static volatile boolean debug;
    /**
     * Starts with empty configs and no application, so getInstance never returns null; volatile,
     * so a replacement made by init shows on other threads.
     */
    private static volatile CDComponent instance = new CDComponent(null, new CDComponentConfigs());

    public final Application application;
    private final CDComponentConfigs configs;

    private CDComponent(Application application, CDComponentConfigs configs) {
        this.application = application;
        this.configs = configs;
    }

    public static void setDebug(boolean debug) {
        CDComponent.debug = debug;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void init(Application application, CDComponentConfigs configs) {
        // The configs object is kept as passed, so the caller's later changes to it also show in
        // getProperties.
        instance = new CDComponent(application, configs);
    }

    public static CDComponent getInstance() {
        return instance;
    }

    public void setSendId(String sendId) {
        configs.sendId = sendId;
    }

    public void setUserId(String userId) {
        // Reaches events only after AnalyticsSaServiceImpl reads the properties again through
        // ensureProperties.
        configs.userId = userId;
    }

    public void setSid(String sid) {
        configs.sid = sid;
    }

    public void setUserHeadUrl(String url) {
        configs.userHeadUrl = url;
    }

    public void setUserHeadFrameUrl(String url) {
        configs.userHeadFrameUrl = url;
    }

    public void setUserNickname(String nickname) {
        configs.userNickname = nickname;
    }

    public void setUserAccountName(String name) {
        configs.userAccountName = name;
    }

    public void setLangId(int langId) {
        configs.langId = langId;
    }

    /** The values every event carries; those not set are left out. */
    public JSONObject getProperties() throws JSONException {
        // putOpt leaves a key out when its value is null, while both ints are always put, as 0
        // when never set.
        CDComponentConfigs c = configs;
        JSONObject properties = new JSONObject();
        properties.putOpt("app_id", c.appId);
        properties.putOpt("product_x", c.productX);
        properties.putOpt("core_version", c.coreVersion);
        properties.put("protocol_version", c.serverProtocolVersion);
        properties.put("lang_id", c.langId);
        properties.putOpt("channel", c.channel);
        properties.putOpt("app_product_id", c.appProductId);
        properties.putOpt("guid", c.guid);
        properties.putOpt("xguid", c.xguid);
        properties.putOpt("user_id", c.userId);
        properties.putOpt("account", c.userAccountName);
        properties.putOpt("nickname", c.userNickname);
        properties.putOpt("head_url", c.userHeadUrl);
        properties.putOpt("head_frame_url", c.userHeadFrameUrl);
        properties.putOpt("sid", c.sid);
        properties.putOpt("sendid", c.sendId);
        return properties;
    }
}
