/*
 * Holds the app and user values that CDComponent.getProperties turns into event properties;
 * CDComponent's setters write the public fields directly, and the chained setters here fill the
 * object before it is passed to CDComponent.init.
 */
package com.tormelin.component.core;

/**
 * What the analytics component knows of the app and its user: sent with every event.
 */
public class CDComponentConfigs {
    /**
     * Null fields are left out of the properties; the two int fields default to 0 and are always
     * sent.
     */
    public String appId;
    public String productX;
    public String coreVersion;
    public int serverProtocolVersion;
    public int langId;
    public String channel;
    public String appProductId;
    public String guid;
    public String xguid;
    public String userId;
    public String userAccountName;
    public String userNickname;
    public String userHeadUrl;
    /**
     * Sent as head_frame_url and set through CDComponent.setUserHeadFrameUrl.
     */
    public String userHeadFrameUrl;
    public String sid;
    /**
     * Set through CDComponent.setSendId and sent under the key sendid.
     */
    public String sendId;

    /**
     * Each setter returns this for chaining, as in new
     * CDComponentConfigs().setAppId("a").setLangId(2).
     */
    public CDComponentConfigs setAppId(String appId) {
        this.appId = appId;
        return this;
    }

    public CDComponentConfigs setProductX(String productX) {
        this.productX = productX;
        return this;
    }

    public CDComponentConfigs setCoreVersion(String coreVersion) {
        this.coreVersion = coreVersion;
        return this;
    }

    public CDComponentConfigs setServerProtocolVersion(int serverProtocolVersion) {
        this.serverProtocolVersion = serverProtocolVersion;
        return this;
    }

    public CDComponentConfigs setLangId(int langId) {
        this.langId = langId;
        return this;
    }

    public CDComponentConfigs setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public CDComponentConfigs setAppProductId(String appProductId) {
        this.appProductId = appProductId;
        return this;
    }

    public CDComponentConfigs setGuid(String guid) {
        this.guid = guid;
        return this;
    }

    public CDComponentConfigs setXguid(String xguid) {
        this.xguid = xguid;
        return this;
    }

    public CDComponentConfigs setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public CDComponentConfigs setUserAccountName(String userAccountName) {
        this.userAccountName = userAccountName;
        return this;
    }

    public CDComponentConfigs setUserNickname(String userNickname) {
        this.userNickname = userNickname;
        return this;
    }

    public CDComponentConfigs setUserHeadUrl(String userHeadUrl) {
        this.userHeadUrl = userHeadUrl;
        return this;
    }

    public CDComponentConfigs setSid(String sid) {
        this.sid = sid;
        return this;
    }
}
