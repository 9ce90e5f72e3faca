package com.tormelin.advertise;

/**
 * Whether a reward video is on the screen now, so that a second one is not asked for over it.
 */
public final class RewardAdvertiseHelper {
    private static volatile boolean isRewardAdShow;

    /** Set while a reward video plays and its reward has not come yet. */
    public static volatile boolean isRewardAdPlayingUtilReward;

    private RewardAdvertiseHelper() {
    }

    public static boolean isIsRewardAdShow() {
        return isRewardAdShow;
    }

    public static void setIsRewardAdShow(boolean show) {
        isRewardAdShow = show;
    }
}
