package com.tormelin.advertise;

/**
 * The app's ads as a whole.
 */
public final class AdManager {
    private AdManager() {
    }

    /**
     * The home screen is closing: the stored reward ads are destroyed.
     */
    public static void release() {
        RewardAdvertiseWareHouse.getInstance().clear();
    }
}
