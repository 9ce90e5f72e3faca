package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Mobile Ads' InterstitialAd (the SDK is not served by any registry). A load
 * fails with no fill (code 3), on the main thread as the SDK answers; only a test's own call
 * (StandIn.fill) gives a unit ads, one a load. Such an ad shows nothing: show reports it shown,
 * seen and closed, in that order.
 */
public class InterstitialAd {
    public static final int ERROR_CODE_NO_FILL = 3;

    private final String adUnitId;
    private final ResponseInfo responseInfo;
    private FullScreenContentCallback fullScreenContentCallback;
    private OnPaidEventListener onPaidEventListener;
    private boolean immersiveMode;

    private InterstitialAd(String adUnitId, ResponseInfo responseInfo) {
        this.adUnitId = adUnitId;
        this.responseInfo = responseInfo;
    }

    public static void load(Context context, final String adUnitId, AdRequest request, final InterstitialAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (StandIn.take(adUnitId)) {
                    callback.onAdLoaded(new InterstitialAd(adUnitId, new ResponseInfo("stand-in", "StandInAdapter")));
                } else {
                    callback.onAdFailedToLoad(new LoadAdError(ERROR_CODE_NO_FILL, "No fill.", null));
                }
            }
        });
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return fullScreenContentCallback;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.onPaidEventListener = listener;
    }

    public void setImmersiveMode(boolean immersiveMode) {
        this.immersiveMode = immersiveMode;
    }

    public void show(Activity activity) {
        FullScreenContentCallback callback = fullScreenContentCallback;
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
            callback.onAdImpression();
            callback.onAdDismissedFullScreenContent();
        }
    }

    /**
     * The tests' hand on the stand-in: no code of the app calls it.
     */
    public static final class StandIn {
        private static final Map<String, Integer> FILLS = new HashMap<>();

        private StandIn() {
        }

        /** The unit's next count loads are filled. */
        public static synchronized void fill(String adUnitId, int count) {
            FILLS.put(adUnitId, count);
        }

        public static synchronized void clear() {
            FILLS.clear();
        }

        static synchronized boolean take(String adUnitId) {
            Integer left = FILLS.get(adUnitId);
            if (left == null || left <= 0) {
                return false;
            }
            FILLS.put(adUnitId, left - 1);
            return true;
        }
    }
}
