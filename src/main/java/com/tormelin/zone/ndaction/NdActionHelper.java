package com.tormelin.zone.ndaction;

/**
 * Holds the link that rewards the author of the book last finished, as its end page gave it, for
 * the reward button to open.
 */
public final class NdActionHelper {
    private static volatile String rewardAction;

    private NdActionHelper() {
    }

    public static void setRewardAction(String action) {
        rewardAction = action;
    }

    public static String getRewardAction() {
        return rewardAction;
    }
}
