package com.tormelin.advertise;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import java.lang.ref.WeakReference;

/**
 * The app's listener for a shown ad: it knows the screen, the request and the slot that show it,
 * counts the ad's exposures and clicks, and destroys the ad when it is closed. Subclasses add what
 * their slot does on each event.
 */
public class ChangduNormalAdvertiseAdapter implements NormalAdvertiseListener<AdCallback> {
    public static final String TAG = "ADVERTISE_LOG";

    public final WeakReference<Activity> activityRef;
    public final AdRequest2 request;
    public final String position;
    public final AdCallback ad;
    public int exposureCount;
    public int clickCount;

    public ChangduNormalAdvertiseAdapter(Activity activity, AdRequest2 request, String position, AdCallback ad) {
        this.activityRef = new WeakReference<>(activity);
        this.request = request;
        this.position = position;
        this.ad = ad;
    }

    @Override
    public void onAdLoaded(AdInfo adInfo) {
    }

    @Override
    public void onADClicked(AdInfo adInfo) {
        clickCount++;
    }

    @Override
    public void onEvent(String event, Bundle bundle) {
    }

    @Override
    public void onAdClose(AdInfo adInfo) {
        AdvertiseHelper.destroy(ad);
    }

    @Override
    public void onPayEvent(AdInfo adInfo) {
    }

    @Override
    public void onAdExposure(AdInfo adInfo) {
        exposureCount++;
    }

    @Override
    public void onAdError(AdError adError) {
        Log.w(TAG, position + " show failed: " + adError);
    }

    @Override
    public void onAdLoad(AdCallback ad) {
    }
}
