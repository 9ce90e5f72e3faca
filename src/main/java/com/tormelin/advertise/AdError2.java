/*
 * Extends AdError with the SDK, ad format, app and unit ids, and an untyped SDK response object,
 * all fixed at construction.
 */
package com.tormelin.advertise;

/**
 * An ad error with the unit it happened on and the SDK's response details.
 */
public class AdError2 extends AdError {
    public final AdSdkType sdkType;
    public final AdType adType;
    public final String appId;
    public final String adId;
    public final Object responseInfo;

    public AdError2(AdSdkType sdkType, AdType adType, String appId, String adId, int code, String message, Object responseInfo) {
        super(code, message);
        this.sdkType = sdkType;
        this.adType = adType;
        this.appId = appId;
        this.adId = adId;
        this.responseInfo = responseInfo;
    }

    @Override
    public String toString() {
        // Prefixes the base "code:message" text with SDK, type and unit; unit "u1" with code 3 and
        // message "none" ends in "/u1 3:none". The appId is left out.
        return sdkType + "/" + adType + "/" + adId + " " + super.toString();
    }
}
