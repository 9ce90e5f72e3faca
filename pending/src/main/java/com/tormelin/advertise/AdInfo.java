package com.tormelin.advertise;

/**
 * One ad shown or to be shown: its SDK, its kind, the app and unit ids it was requested with, and
 * where it came from (adSource).
 */
public class AdInfo {
    public AdSdkType sdkType;
    public AdType type;
    public String appId;
    public String unitId;
    public String adSource;

    public AdInfo(AdSdkType sdkType, AdType type, String appId, String unitId) {
        this.sdkType = sdkType;
        this.type = type;
        this.appId = appId;
        this.unitId = unitId;
    }
}
