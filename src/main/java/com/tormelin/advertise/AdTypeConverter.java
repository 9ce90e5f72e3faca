package com.tormelin.advertise;

/**
 * The numbers that ad links and the back end give an ad's SDK and format (the "sdk|type|key"
 * entries of a link's advertise parameter; the adSdkType and adType of a reward request): an SDK
 * named SDK_n is n; a name with no number is 0.
 */
public final class AdTypeConverter {
    private AdTypeConverter() {
    }

    public static int toSdkCode(AdSdkType sdkType) {
        if (sdkType == null) {
            return 0;
        }
        String name = sdkType.name();
        switch (name) {
            case "ADMOB":
                return 1;
            case "FACEBOOK":
                return 2;
            case "TRAD_PLUS":
                return 3;
            default:
                if (name.startsWith("SDK_")) {
                    try {
                        return Integer.parseInt(name.substring(4));
                    } catch (NumberFormatException ignored) {
                        return 0;
                    }
                }
                return 0;
        }
    }

    public static int toTypeCode(AdType adType) {
        if (adType == null) {
            return 0;
        }
        switch (adType) {
            case BANNER:
                return 1;
            case NATIVE:
                return 2;
            case INTERSTITIAL:
                return 3;
            case REWARDED_VIDEO:
                return 4;
            default:
                return 0;
        }
    }
}
