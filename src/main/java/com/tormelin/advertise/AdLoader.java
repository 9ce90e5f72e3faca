package com.tormelin.advertise;

/**
 * A loaded full-screen or view ad, as the loaders hand it to their listener.
 */
public abstract class AdLoader extends AdLoadResult {

    /** The mediation adapter that filled the ad, when the SDK names one. */
    public String mediationAdapterClassName;

    public AdLoader(AdSdkType sdkType, AdType adType, String appId, String adId) {
        super(sdkType, adType, appId, adId);
    }
}
