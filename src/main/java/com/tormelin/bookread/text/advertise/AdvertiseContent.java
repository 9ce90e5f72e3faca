package com.tormelin.bookread.text.advertise;

import countdown.RewardContent;

/**
 * The text an ad offer shows, and whether showing it needs an ad: the reward content of an ad
 * offer (countdown.RewardContent) under the name the ad contents take.
 */
public interface AdvertiseContent extends RewardContent {
}
