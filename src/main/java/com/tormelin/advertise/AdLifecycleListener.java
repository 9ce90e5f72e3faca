/*
 * Callback contract for an ad's events: id with name and price, load, open, impression, reward,
 * failure and close.
 */
package com.tormelin.advertise;

public interface AdLifecycleListener {

    void onAdIdReceived(String adId, String name, int price);

    void onAdRewarded();

    void onAdImpression();

    void onAdFailed(int errorCode, String errorMsg);

    void onAdClosed();

    void onAdLoaded();

    void onAdOpened();
}
