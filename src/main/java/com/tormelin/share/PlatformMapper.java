package com.tormelin.share;

/**
 * The numbers and names of the sign-in platforms: the app numbers them as the back end does
 * (901 Facebook, 902 Line, 903 Twitter, 905 Google), in its bind (612, 613) and login (603)
 * requests alike.
 */
public final class PlatformMapper {
    public static final int FACEBOOK = 901;
    public static final int LINE = 902;
    public static final int TWITTER = 903;
    public static final int GOOGLE = 905;

    private PlatformMapper() {
    }

    /** The platform's number in the bind and unbind requests. */
    public static int toServerType(int platform) {
        return platform;
    }

    /** The platform's number in the login request (RegisterTask, AccountService.thirdPartyLogin). */
    public static int toTypeCode(int platform) {
        return toServerType(platform);
    }

    /** The platform's name in the analytics events, "" for another number. */
    public static String getLoginType(int platform) {
        switch (platform) {
            case FACEBOOK:
                return "facebook";
            case LINE:
                return "line";
            case TWITTER:
                return "twitter";
            case GOOGLE:
                return "google";
            default:
                return "";
        }
    }
}
