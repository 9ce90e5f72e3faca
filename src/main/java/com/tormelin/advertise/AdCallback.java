package com.tormelin.advertise;

import android.os.Bundle;
import android.view.ViewGroup;

/**
 * A loaded ad that shows itself in a container the caller gives.
 */
public abstract class AdCallback extends AdLoader {

    public AdCallback(AdSdkType sdkType, AdType adType, String appId, String adId) {
        super(sdkType, adType, appId, adId);
    }

    public abstract void show(ViewGroup group, Bundle extras, NormalAdvertiseListener<? super AdCallback> listener);

    /**
     * Shows the ad in the provider's container; without a container nothing is shown.
     */
    public void show(AdViewProvider provider, Bundle extras, NormalAdvertiseListener<? super AdCallback> listener) {
        ViewGroup container = provider == null ? null : provider.getContainer();
        show(container, extras, listener);
    }
}
