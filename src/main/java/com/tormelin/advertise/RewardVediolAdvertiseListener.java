package com.tormelin.advertise;

/**
 * Told of a reward video's events, and of the reward once it was watched.
 */
public interface RewardVediolAdvertiseListener extends NormalAdvertiseListener<AdLoader> {
    void onAdReward(AdInfo adInfo);
}
