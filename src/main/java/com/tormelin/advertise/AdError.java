package com.tormelin.advertise;

/**
 * Why an ad could not be loaded or shown: the SDK's code and message.
 */
public class AdError {
    /** The SDK had no ad to fill the request. */
    public static final int CODE_NO_FILL = 3;
    /** A loaded ad could not be shown: its screen was no longer in front. */
    public static final int CODE_NOT_IN_FRONT = 4;

    public final int code;
    public final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return code + ":" + message;
    }
}
