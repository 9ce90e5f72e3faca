package com.tormelin.advertise;

/**
 * Reads the numbers that ad links give an ad's SDK and format (the "sdk|type|key" entries of a
 * link's advertise parameter): SDKs 1 AdMob, 2 Facebook, 3 TradPlus, and n for the SDK named
 * SDK_n; formats 1 banner, 2 native, 3 interstitial, 4 reward video. A number that names none
 * throws IllegalArgumentException.
 */
public final class AdTypeMapper {
    private AdTypeMapper() {
    }

    public static AdSdkType toSdk(int code) {
        switch (code) {
            case 1:
                return AdSdkType.ADMOB;
            case 2:
                return AdSdkType.FACEBOOK;
            case 3:
                return AdSdkType.TRAD_PLUS;
            default:
                return AdSdkType.valueOf("SDK_" + code);
        }
    }

    public static AdType toAdType(int code) {
        switch (code) {
            case 1:
                return AdType.BANNER;
            case 2:
                return AdType.NATIVE;
            case 3:
                return AdType.INTERSTITIAL;
            case 4:
                return AdType.REWARDED_VIDEO;
            default:
                throw new IllegalArgumentException("ad type " + code);
        }
    }
}
