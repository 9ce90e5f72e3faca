/*
 * Static helpers around a RewardVideoAdapter. loadRewardVideo forwards to loadAd without chapter
 * info, and releaseRewardVideo has an empty body.
 */
package com.tormelin.advertise;

import android.app.Activity;
import android.os.Bundle;

import java.util.List;

public final class RewardVideoLoader {

    /**
     * The raw List is passed on unchecked as the adapter's config list.
     */
    public static void loadRewardVideo(RewardVideoAdapter adapter, Activity activity, List configs, Bundle bundle, RewardVediolAdvertiseListener listener) {
        adapter.loadAd(activity, configs, bundle, listener, null);
    }

    public static void releaseRewardVideo(RewardVideoAdapter adapter) {
    }
}
