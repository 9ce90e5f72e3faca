package com.tormelin.advertise.view;

import android.os.Bundle;

import com.tormelin.advertise.AdCallback;
import com.tormelin.advertise.AdError;
import com.tormelin.advertise.AdvertiseHelper;
import com.tormelin.advertise.AdvertiseListener;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * A screen's store of loaded ads. A load is served from ads that slots gave back when one of the
 * same unit is still fresh, else from the SDK. A cancelled load's ad comes back to the store.
 */
public class AdWareHouse {
    public static final int MAX_SIZE = 5;

    public final LinkedList<AdCallback> ads = new LinkedList<>();
    /** Whether the store keeps ads: it does while its screen is up. */
    private boolean active = true;

    /** One load in flight; cancelling it keeps its answer from the slot that asked. */
    public static class AdLoadTask {
        public final AdvertiseListener<AdCallback> listener;
        public boolean cancelled;

        public AdLoadTask(AdvertiseListener<AdCallback> listener) {
            this.listener = listener;
        }
    }

    public AdLoadTask load(List<AdvertiseHelper.AdConfig> configs, Bundle extras, AdvertiseListener<AdCallback> listener) {
        final AdLoadTask task = new AdLoadTask(listener);
        AdCallback stored = poll(configs);
        if (stored != null) {
            listener.onAdLoad(stored);
            return task;
        }
        AdvertiseHelper.loadAds(configs, extras, new AdvertiseListener<AdCallback>() {
            @Override
            public void onAdError(AdError adError) {
                if (!task.cancelled) {
                    task.listener.onAdError(adError);
                }
            }

            @Override
            public void onAdLoad(AdCallback ad) {
                if (task.cancelled) {
                    recycle(ad);
                } else {
                    task.listener.onAdLoad(ad);
                }
            }
        });
        return task;
    }

    /**
     * Opens or closes the store as its screen comes or goes; closing destroys the ads it holds, and
     * while closed an ad given back is destroyed.
     */
    public void setActive(boolean active) {
        this.active = active;
        if (!active) {
            while (!ads.isEmpty()) {
                AdvertiseHelper.destroy(ads.removeFirst());
            }
        }
    }

    public void cancel(AdLoadTask task) {
        if (task != null) {
            task.cancelled = true;
        }
    }

    /**
     * Takes back an ad that was loaded but not shown. Expired ads, and any while the store is
     * closed, are destroyed; the oldest goes when the store is full.
     */
    public void recycle(AdCallback ad) {
        if (ad == null) {
            return;
        }
        if (!active || ad.isExpired()) {
            AdvertiseHelper.destroy(ad);
            return;
        }
        ads.addFirst(ad);
        while (ads.size() > MAX_SIZE) {
            AdvertiseHelper.destroy(ads.removeLast());
        }
    }

    /**
     * The freshest stored ad of one of the configs' units, removed from the store; expired ads met
     * on the way are destroyed.
     */
    public AdCallback poll(List<AdvertiseHelper.AdConfig> configs) {
        Iterator<AdCallback> it = ads.iterator();
        while (it.hasNext()) {
            AdCallback ad = it.next();
            if (ad.isExpired()) {
                AdvertiseHelper.destroy(ad);
                it.remove();
                continue;
            }
            if (configs == null) {
                continue;
            }
            for (AdvertiseHelper.AdConfig config : configs) {
                if (config.sdkType == ad.sdkType && config.adType == ad.adType && ad.adId.equals(config.adKey)) {
                    it.remove();
                    return ad;
                }
            }
        }
        return null;
    }
}
