package com.tormelin.common.data;

public final class PullTagUtils {
    /** What a link without a pull_tag, or with one that is not a number, reads as. */
    public static final int NO_TAG = -1;

    private PullTagUtils() {
    }

    public static boolean isValid(int pullTag) {
        return pullTag != NO_TAG;
    }
}
