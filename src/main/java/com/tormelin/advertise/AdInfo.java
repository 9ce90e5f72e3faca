package com.tormelin.advertise;

import android.os.Bundle;

/**
 * What the listeners and tracking learn of one ad: its SDK, format and unit.
 */
public class AdInfo {
    public final AdSdkType sdkType;
    public final AdType adType;
    public final String appId;
    public final String unitId;
    public String mediationAdapterClassName;
    public Bundle paidEventParams;
    /** Where the ad came from when no SDK served it (a test ad); null for an SDK's ad. */
    public String adSource;

    public AdInfo(AdSdkType sdkType, AdType adType, String appId, String unitId) {
        this.sdkType = sdkType;
        this.adType = adType;
        this.appId = appId;
        this.unitId = unitId;
    }

    public AdInfo(AdLoader ad) {
        this(ad.sdkType, ad.adType, ad.appId, ad.adId);
        this.mediationAdapterClassName = ad.mediationAdapterClassName;
    }
}
