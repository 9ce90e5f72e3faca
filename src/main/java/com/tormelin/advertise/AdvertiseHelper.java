package com.tormelin.advertise;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.tormelin.ApplicationInit;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's side of the ad SDK. A full-screen ad may only be shown over the screen that is in
 * front, so the activity callbacks tell it which screen that is.
 */
public final class AdvertiseHelper {
    private static WeakReference<Activity> resumed = new WeakReference<>(null);
    /** Reward ads loaded ahead (reloadAds), shown first by showRewardAds. */
    private static final AdCache<AdCallback> CACHE = new AdCache<>();

    private AdvertiseHelper() {
    }

    public static synchronized void onActivityResumed(Activity activity) {
        resumed = new WeakReference<>(activity);
    }

    /** The screen in front, or null. */
    public static synchronized Activity getResumedActivity() {
        return resumed.get();
    }

    public static synchronized void onActivityPaused(Activity activity) {
        if (resumed.get() == activity) {
            resumed = new WeakReference<>(null);
        }
    }

    public static synchronized void onActivityDestroyed(Activity activity) {
        onActivityPaused(activity);
    }

    /**
     * True only for the screen in front that is not finishing.
     */
    public static synchronized boolean canShowAd(Activity activity) {
        return activity != null && resumed.get() == activity && !activity.isFinishing();
    }

    /**
     * Starts the ad SDK, before a screen asks it for an ad.
     */
    public static void init(Activity activity) {
        if (activity != null) {
            AdvertiseFactory.init();
        }
    }

    /**
     * The configs that can be asked for, in their order: those that name an SDK, a format and a
     * unit.
     */
    public static List<AdConfig> prepare(List<? extends AdConfig> configs) {
        List<AdConfig> result = new ArrayList<>();
        if (configs != null) {
            for (AdConfig config : configs) {
                if (config != null && config.sdkType != null && config.adType != null && !TextUtils.isEmpty(config.adKey)) {
                    result.add(config);
                }
            }
        }
        return result;
    }

    /**
     * Loads an ad of the configs (see loadAds) and shows it over the activity when that is still
     * in front; listener hears how the load ended, showListener the shown ad's events.
     */
    public static void request(final Activity activity, List<? extends AdConfig> configs, final Bundle extras,
                               final AdvertiseListener<? super AdCallback> listener, final NormalAdvertiseListener<? super AdCallback> showListener) {
        loadAds(configs, extras, new AdvertiseListener<AdCallback>() {
            @Override
            public void onAdError(AdError adError) {
                listener.onAdError(adError);
            }

            @Override
            public void onAdLoad(AdCallback ad) {
                listener.onAdLoad(ad);
                if (canShowAd(activity)) {
                    ad.show((ViewGroup) activity.findViewById(android.R.id.content), extras, showListener);
                } else {
                    listener.onAdError(new AdError2(ad.sdkType, ad.adType, ad.appId, ad.adId, AdError.CODE_NOT_IN_FRONT, "The screen is not in front", null));
                }
            }
        });
    }

    /**
     * Shows a reward ad of the configs over activity: one loaded ahead (reloadAds) when the pool
     * has one, else one loaded now (see request); listener hears its events and the reward.
     */
    public static void showRewardAds(Activity activity, List<? extends AdConfig> configs, Bundle extras, RewardVediolAdvertiseListener listener) {
        for (AdConfig config : prepare(configs)) {
            AdCallback ad = CACHE.pollAd(config.adKey);
            if (ad != null) {
                ad.show((ViewGroup) activity.findViewById(android.R.id.content), extras, listener);
                return;
            }
        }
        request(activity, prepare(configs), extras, listener, listener);
    }

    /**
     * Loads an ad of the configs from index on into the pool, for a later showRewardAds.
     * positionId names the ad position; force loads even when the pool holds one of the units.
     */
    public static void reloadAds(List<? extends AdConfig> configs, int index, String positionId, boolean force) {
        List<AdConfig> rest = prepare(configs == null || index >= configs.size() ? null : configs.subList(index, configs.size()));
        for (AdConfig config : rest) {
            if (!force && CACHE.getCachedIds().contains(config.adKey)) {
                return;
            }
        }
        loadAds(rest, null, new AdvertiseListener<AdCallback>() {
            @Override
            public void onAdError(AdError adError) {
            }

            @Override
            public void onAdLoad(AdCallback ad) {
                CACHE.addAd(ad);
            }
        });
    }

    /** The screen that asked for ads is gone: the ads loaded ahead are released. */
    public static void releaseAds(Activity activity) {
        CACHE.clearAll();
    }

    /**
     * Loads the first config's ad through the ad layer (AdvertiseFactory.getApi); when its SDK has
     * none, the next config is asked, and the listener hears the last error once every config
     * failed.
     */
    public static void loadAds(List<? extends AdConfig> configs, Bundle extras, AdvertiseListener<AdCallback> listener) {
        loadAds(configs, 0, extras, listener);
    }

    private static void loadAds(final List<? extends AdConfig> configs, final int index, final Bundle extras, final AdvertiseListener<AdCallback> listener) {
        if (configs == null || index >= configs.size()) {
            if (listener != null) {
                listener.onAdError(new AdError(AdError.CODE_NO_FILL, "No ad config"));
            }
            return;
        }
        AdvertiseFactory.prepare();
        new AdvertiseViewRequestHelper().requestAds(ApplicationInit.appContext, configs.subList(index, configs.size()), extras, listener);
    }

    /** An ad earned money (its SDK's paid event): logged with its unit and values. */
    public static void recordPayEvent(String adId, Bundle payData) {
        Bundle params = payData == null ? new Bundle() : new Bundle(payData);
        params.putString("ad_unit_id", adId);
        app.tracking.Analytics.getInstance().onEvent(ApplicationInit.appContext, "ad_pay", params);
    }

    /**
     * Releases a loaded ad's SDK resources; null is ignored.
     */
    public static void destroy(AdLoadResult ad) {
        if (ad != null) {
            ad.destroy();
        }
    }

    public static void destroyAd(AdLoadResult ad) {
        destroy(ad);
    }

    /** A reward ad whose screen is done with it: released. */
    public static void recycleResult(RewardAdvertise ad) {
        destroy(ad);
    }

    /**
     * The chapter that an ad is asked for in; null outside the reader.
     */
    public static class ChapterInfo {
        public String bookId;
        public String chapterId;
    }

    /**
     * One ad to load: the SDK, the format and the key of its unit at the SDK.
     */
    public static class AdConfig {
        public String adKey;
        public AdSdkType sdkType;
        public AdType adType;
        public boolean isVertical;
    }

    /**
     * An ad config as the ad settings write it (JSON: adSdkType, adType, gdsId, isVertical,
     * ratio): gdsId is the unit's key.
     */
    public static class AdConfig2 extends AdConfig {
        public float ratio;

        public AdConfig2() {
        }

        public AdConfig2(int flags) {
        }

        public String getGdsId() {
            return adKey;
        }

        public void setGdsId(String gdsId) {
            adKey = gdsId;
        }

        public void setAdSdkType(AdSdkType type) {
            sdkType = type;
        }
    }
}
