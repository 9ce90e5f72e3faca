package com.tormelin.advertise;

import java.util.ArrayList;
import java.util.List;

/**
 * One reward-ad task as tracking follows it: the configs it tries, in order, and how many of
 * their units the warehouse already held loaded when it began.
 */
public class AdTaskMonitor {
    public final List<AdvertiseHelper.AdConfig> configs;
    public final int cachedCount;

    public AdTaskMonitor(List<? extends AdvertiseHelper.AdConfig> configs, int cachedCount) {
        this.configs = configs == null ? new ArrayList<AdvertiseHelper.AdConfig>() : new ArrayList<AdvertiseHelper.AdConfig>(configs);
        this.cachedCount = cachedCount;
    }

    /** The units' keys, comma-separated, in the order they are tried. */
    public String getAdKeys() {
        StringBuilder keys = new StringBuilder();
        for (AdvertiseHelper.AdConfig config : configs) {
            if (keys.length() > 0) {
                keys.append(',');
            }
            keys.append(config.adKey);
        }
        return keys.toString();
    }

}
