package com.tormelin.advertise;

/**
 * Reads the numbers that ad links give an ad's SDK and format (the "sdk|type|key" entries of a
 * link's advertise parameter): the numbers of AdTypeConverter, read back. A number that names
 * none throws IllegalArgumentException.
 */
public final class AdTypeMapper {
    private AdTypeMapper() {
    }

    public static AdSdkType toSdk(int code) {
        for (AdSdkType sdk : AdSdkType.values()) {
            if (code != 0 && AdTypeConverter.toSdkCode(sdk) == code) {
                return sdk;
            }
        }
        throw new IllegalArgumentException("ad sdk " + code);
    }

    public static AdType toAdType(int code) {
        for (AdType type : AdType.values()) {
            if (code != 0 && AdTypeConverter.toTypeCode(type) == code) {
                return type;
            }
        }
        throw new IllegalArgumentException("ad type " + code);
    }
}
