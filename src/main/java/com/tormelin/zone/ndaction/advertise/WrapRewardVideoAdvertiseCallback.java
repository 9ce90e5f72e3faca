package com.tormelin.zone.ndaction.advertise;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.tormelin.advertise.AdLoader;
import com.tormelin.advertise.AdError;
import com.tormelin.advertise.AdInfo;
import com.tormelin.advertise.AdPositionConfig;
import com.tormelin.advertise.RewardAdvertiseHelper;
import com.tormelin.advertise.RewardAdvertiseWareHouse;
import com.tormelin.advertise.RewardVediolAdvertiseListener;
import com.tormelin.common.ToastUtil;
import com.tormelin.zone.ndaction.NdActionHandler;

import java.lang.ref.WeakReference;

import app.advertise.web.AdRewardHandler;
import tracking.AdTracker;
import uiresource.LoadingIndicator;

/**
 * The events of the reward video that a page's "requestadvertise" action asked for, handed to the
 * page's AdRewardHandler (loading state, the reward request, the page's callback) and to the
 * listener that the action's caller gave, if any. When no video comes, an action with
 * fallbackh5=1 lets the page reward through its own (H5) route; any other says so and ends.
 */
public class WrapRewardVideoAdvertiseCallback implements RewardVediolAdvertiseListener {
    public static final String KEY_FALLBACK_H5 = "fallbackh5";

    private final WeakReference<Activity> activityRef;
    private final WeakReference<WebView> webViewRef;
    private final NdActionHandler.ActionParams params;
    private final AdRewardHandler handler;
    private final AdPositionConfig request;

    public WrapRewardVideoAdvertiseCallback(Activity activity, WebView webView, NdActionHandler.ActionParams params, AdRewardHandler handler, AdPositionConfig request) {
        this.activityRef = new WeakReference<>(activity);
        this.webViewRef = new WeakReference<>(webView);
        this.params = params;
        this.handler = handler;
        this.request = request;
    }

    /** Whether the action's page rewards through its own route when no video comes. */
    public static boolean needFallBackH5(NdActionHandler.ActionParams params) {
        return params != null && "1".equals(params.getParam(KEY_FALLBACK_H5));
    }

    /** The request starts: the page shows its loading state until the video shows or fails. */
    public void onStart() {
        if (handler != null) {
            handler.startAd(activityRef, null);
        }
    }

    /** The video is about to show: the loading state ends. */
    public void showAdAnimToComplete() {
        LoadingIndicator.hide(activityRef.get());
    }

    private RewardVediolAdvertiseListener listener() {
        return handler == null ? null : handler.getRewardVideoListener();
    }

    @Override
    public void onAdError(AdError adError) {
        RewardAdvertiseHelper.setIsRewardAdShow(false);
        AdTracker.trackAdError(activityRef.get(), request, adError);
        if (handler != null) {
            if (needFallBackH5(params)) {
                handler.dispatchAfterViewAd(activityRef, null, params, webViewRef, true);
            } else {
                // No reward: the page's loading state ends with an empty result.
                handler.setPendingResult(activityRef, params, null, "", webViewRef, false);
            }
        }
        if (!needFallBackH5(params)) {
            ToastUtil.show(adError != null && adError.code == AdError.CODE_NO_FILL
                    ? RewardAdvertiseWareHouse.getNoAdMessage() : RewardAdvertiseWareHouse.getLoadFailMessage());
        }
        RewardVediolAdvertiseListener listener = listener();
        if (listener != null) {
            listener.onAdError(adError);
        }
    }

    @Override
    public void onAdLoad(AdLoader ad) {
        RewardVediolAdvertiseListener listener = listener();
        if (listener != null) {
            listener.onAdLoad(ad);
        }
    }

    @Override
    public void onAdLoaded(AdInfo adInfo) {
        RewardVediolAdvertiseListener listener = listener();
        if (listener != null) {
            listener.onAdLoaded(adInfo);
        }
    }

    @Override
    public void onAdExposure(AdInfo adInfo) {
        RewardAdvertiseHelper.setIsRewardAdShow(true);
        AdTracker.trackAdExposure(activityRef.get(), request);
        if (handler != null) {
            handler.onAdExposure(adInfo);
        }
        RewardVediolAdvertiseListener listener = listener();
        if (listener != null) {
            listener.onAdExposure(adInfo);
        }
    }

    /** The video was watched: the page's handler asks for the reward. */
    @Override
    public void onAdReward(AdInfo adInfo) {
        if (handler != null) {
            handler.showAdForView(activityRef, adInfo, params, webViewRef);
        }
        RewardVediolAdvertiseListener listener = listener();
        if (listener != null) {
            listener.onAdReward(adInfo);
        }
    }

    @Override
    public void onADClicked(AdInfo adInfo) {
        RewardVediolAdvertiseListener listener = listener();
        if (listener != null) {
            listener.onADClicked(adInfo);
        }
    }

    @Override
    public void onAdClose(AdInfo adInfo) {
        RewardAdvertiseHelper.setIsRewardAdShow(false);
        RewardVediolAdvertiseListener listener = listener();
        if (listener != null) {
            listener.onAdClose(adInfo);
        }
    }

    @Override
    public void onPayEvent(AdInfo adInfo) {
        RewardVediolAdvertiseListener listener = listener();
        if (listener != null) {
            listener.onPayEvent(adInfo);
        }
    }

    @Override
    public void onEvent(String name, Bundle data) {
        RewardVediolAdvertiseListener listener = listener();
        if (listener != null) {
            listener.onEvent(name, data);
        }
    }
}
