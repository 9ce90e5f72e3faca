package com.tormelin.advertise;

/**
 * An ad that an SDK has loaded: which SDK and unit it came from, when it arrived, and whether it
 * may still be shown. An SDK's loaded ad is good for an hour, and is spent once destroyed.
 */
public abstract class AdLoadResult {
    public static final long EXPIRE_MS = 60 * 60 * 1000L;

    public final AdSdkType sdkType;
    public final AdType adType;
    public final String appId;
    public final String adId;
    public long createTime = System.currentTimeMillis();
    public boolean destroyed;

    public AdLoadResult(AdSdkType sdkType, AdType adType, String appId, String adId) {
        this.sdkType = sdkType;
        this.adType = adType;
        this.appId = appId;
        this.adId = adId == null ? "" : adId;
    }

    /** The ad unit's id at the SDK. */
    public String getAdUnitId() {
        return adId;
    }

    public boolean isExpired() {
        return destroyed || System.currentTimeMillis() - createTime > EXPIRE_MS;
    }

    /**
     * Releases the SDK's resources; subclasses drop their SDK objects and call through.
     */
    public void destroy() {
        destroyed = true;
    }
}
