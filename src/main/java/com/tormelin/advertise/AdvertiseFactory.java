package com.tormelin.advertise;

import com.cd.ads.AdsManager;

public class AdvertiseFactory {
    private static final AdvertiseFactory INSTANCE = new AdvertiseFactory();
    /** Test ads (the debug link's openAdTest): the SDK runs even in a package built without ads. */
    private static volatile boolean testAds;

    public static AdvertiseFactory getInstance() {
        return INSTANCE;
    }

    /** Starts test ads: the ad SDK runs, also in a package built without ads. */
    public void startTestAd() {
        testAds = true;
        init();
    }

    /** Ads go back to what the package and the SDK say: test ads end. */
    public static void reset() {
        testAds = false;
    }

    /**
     * Set when the ads configuration switches the DPower ad mode on.
     */
    public static volatile boolean dPowerEnabled;

    public static boolean isDPowerEnabled() {
        return dPowerEnabled;
    }

    /**
     * The ads this app shows now: AdMob's units, loaded through the ad SDK (see AdvertiseHelper),
     * once that SDK is started in a package built with ads; no SDK before.
     */
    private static final AdEntry CURRENT = new AdEntry() {
        @Override
        public AdSdkType getSupportSdk() {
            return !isAdDisabled() && isInitialized() ? AdSdkType.ADMOB : null;
        }
    };

    public static AdEntry getCurrentAdvertise() {
        return CURRENT;
    }

    private static final AdvertiseApi SDK_API = new AdvertiseSdkApi();
    private static final AdvertiseApi NO_API = new AdvertiseApiStubImpl();

    /**
     * The ad layer that loads ads: the ad SDK's, or one that supports nothing while ads are
     * downgraded (the SDK is not running).
     */
    public static AdvertiseApi getApi() {
        return isDowngraded() ? NO_API : SDK_API;
    }

    /** Readies the ad SDK before a screen loads or shows an ad: starts it. */
    public static void prepare() {
        init();
    }

    /** Starts the ad SDK. */
    public static void init() {
        if (!AdsManager.INSTANCE.isInitialized()) {
            AdsManager.INSTANCE.init();
        }
    }

    public static boolean isInitialized() {
        return AdsManager.INSTANCE.isInitialized();
    }

    /**
     * Ads are downgraded while the ad SDK is not running: it was not started, or failed to start.
     */
    public static boolean isDowngraded() {
        return !isInitialized() && !config.AppConfig.getInstance().getConfig().ignoreDowngrade;
    }

    /** Ads are off in a package built without them. */
    public static boolean isAdDisabled() {
        return !testAds && !Boolean.TRUE.equals(helper.DimenUtils.isAdPackage());
    }

    /**
     * Whether the start's splash ad is over: none was shown, or the start is ready to go on.
     */
    private static volatile boolean splashAdDone;

    public static void setSplashAdState(boolean done) {
        splashAdDone = done;
    }

    public static boolean isSplashAdDone() {
        return splashAdDone;
    }
}
