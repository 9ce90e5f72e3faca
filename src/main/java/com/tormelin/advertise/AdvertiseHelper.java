package com.tormelin.advertise;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.cd.ads.AdsCallback;
import com.cd.ads.AdsManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's side of the ad SDK. A full-screen ad may only be shown over the screen that is in
 * front, so the activity callbacks tell it which screen that is.
 */
public final class AdvertiseHelper {
    private static WeakReference<Activity> resumed = new WeakReference<>(null);

    private AdvertiseHelper() {
    }

    public static synchronized void onActivityResumed(Activity activity) {
        resumed = new WeakReference<>(activity);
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
                               final AdvertiseListener<AdCallback> listener, final NormalAdvertiseListener<AdCallback> showListener) {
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
     * Loads the first config's ad from its SDK; when that SDK has none, the next config is asked,
     * and the listener hears the last error once every config failed.
     */
    public static void loadAds(List<? extends AdConfig> configs, Bundle extras, AdvertiseListener<AdCallback> listener) {
        loadAds(configs, 0, extras, listener);
    }

    private static void loadAds(List<? extends AdConfig> configs, int index, Bundle extras, AdvertiseListener<AdCallback> listener) {
        if (configs == null || index >= configs.size()) {
            if (listener != null) {
                listener.onAdError(new AdError(AdError.CODE_NO_FILL, "No ad config"));
            }
            return;
        }
        AdConfig config = configs.get(index);
        if (!AdsManager.INSTANCE.isInitialized()) {
            AdsManager.INSTANCE.init();
        }
        AdsManager.INSTANCE.showAd(new AdsCallback() {
            @Override
            public void onAdFailed(int errorCode, String message) {
                if (index + 1 < configs.size()) {
                    loadAds(configs, index + 1, extras, listener);
                } else if (listener != null) {
                    listener.onAdError(new AdError2(config.sdkType, config.adType, null, config.adKey, errorCode, message, null));
                }
            }
        });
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
}
