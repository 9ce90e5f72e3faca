package com.tormelin.advertise;

import android.app.Activity;

import com.tormelin.ApplicationInit;
import com.tormelin.R;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.List;

/**
 * The app's store of loaded reward videos, and the screen that hosts their showing.
 */
public final class RewardAdvertiseWareHouse {
    private static final RewardAdvertiseWareHouse INSTANCE = new RewardAdvertiseWareHouse();

    /** The activity that reward ads are shown over, when a loading screen handed itself in. */
    public Activity activity;

    public final LinkedList<AdLoader> ads = new LinkedList<>();

    private WeakReference<Activity> listener = new WeakReference<>(null);

    private RewardAdvertiseWareHouse() {
    }

    public static RewardAdvertiseWareHouse getInstance() {
        return INSTANCE;
    }

    /**
     * The home screen that hears about reward ads while it lives; null when it goes.
     */
    public void setListener(Activity listener) {
        this.listener = new WeakReference<>(listener);
    }

    public Activity getListener() {
        return listener.get();
    }

    /**
     * Destroys every stored reward ad and forgets the host screen.
     */
    public synchronized void clear() {
        for (AdLoader ad : ads) {
            AdvertiseHelper.destroy(ad);
        }
        ads.clear();
        activity = null;
    }

    /**
     * Starts following a reward-ad task over the configs, noting how many of their units are
     * stored here loaded and still good.
     */
    public synchronized AdTaskMonitor createMonitor(List<? extends AdvertiseHelper.AdConfig> configs) {
        int cached = 0;
        if (configs != null) {
            for (AdvertiseHelper.AdConfig config : configs) {
                for (AdLoader ad : ads) {
                    if (!ad.isExpired() && ad.adId.equals(config.adKey)) {
                        cached++;
                        break;
                    }
                }
            }
        }
        return new AdTaskMonitor(configs, cached);
    }

    public static String getNoAdMessage() {
        return ApplicationInit.appContext.getString(R.string.advertise_no_ad);
    }

    public static String getLoadFailMessage() {
        return ApplicationInit.appContext.getString(R.string.advertise_load_fail);
    }

    public static String getLimitMessage() {
        return ApplicationInit.appContext.getString(R.string.advertise_limit);
    }
}
