package com.tormelin.common;

/**
 * The keys of the values that the analytics component is started and updated with
 * (SaAnalyticsImpl.init, updateUserInfo); AnalyticsSa fills them from the client's settings.
 */
public final class AnalyticsKeys {
    public static final String KEY_DEBUG = "debug";
    public static final String KEY_APP_ID = "appId";
    public static final String KEY_PRODUCT_X = "x";
    public static final String KEY_CORE_VERSION = "corever";
    public static final String KEY_PROTOCOL_VERSION = "ver";
    public static final String KEY_LANG_ID = "langId";
    public static final String KEY_CHANNEL = "chl";
    public static final String KEY_APP_PRODUCT_ID = "appProductId";
    public static final String KEY_GUID = "guid";
    public static final String KEY_XGUID = "xguid";
    public static final String KEY_USER_ID = "uid";
    public static final String KEY_SESSION_ID = "sessionId";
    public static final String KEY_HEAD_URL = "headImg";
    public static final String KEY_HEAD_FRAME_URL = "headFrameImg";
    public static final String KEY_NICKNAME = "nickName";

    private AnalyticsKeys() {
    }
}
