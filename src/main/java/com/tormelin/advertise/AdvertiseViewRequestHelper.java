/*
 * Requests an ad from an ordered list of configs and falls back down the list. tryRequestAds skips
 * configs the AdvertiseApi does not support and stops at the first whose request starts. Each
 * request gets a wrapping listener that remembers its index. When that request fails, the wrapper
 * reports the error and, on the main thread, resumes the walk at the next index. Only when nothing
 * later starts does the caller's onAdError run. Loads, clicks and exposures are forwarded to the
 * caller.
 */
package com.tormelin.advertise;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.tormelin.ApplicationInit;
import com.tormelin.analytics.AdAnalytics;
import app.tracking.Analytics;

import java.util.List;

public class AdvertiseViewRequestHelper {

    public static final String TAG = "ViewRequestHelper";

    /**
     * 在主线程派发回调
     *
     * @param context 上下文
     * @param advertiseList 广告列表
     * @param index 尝试到第几个了
     * @param data 额外参数
     * @param advertiseListener 回调
     */
    private void dispatchOnMainThread(AdError error, final Context context,final  List<? extends AdvertiseHelper.AdConfig> advertiseList, final int index,final  Bundle data,final  AdvertiseListener<AdCallback> advertiseListener) {
        // With a null context the error is dropped entirely: no report, no fallback and no
        // onAdError.
        if(null == context){
            return;
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // The extra bundle's "position" tags the analytics report, and a missing
                    // bundle or key gives "". A failure in reporting is swallowed so it cannot
                    // stop the fallback below.
                    String position = null == data? "":data.getString("position", "");
                    AdAnalytics.report(error, position);
                } catch (Throwable e) {
                    e.getLocalizedMessage();
                }
                // Fallback resumes at index + 1. For example, with three configs a failure at
                // index 0 tries index 1, then index 2, and this error reaches the caller only if
                // neither starts. A later config that starts and then fails is handled by its own
                // wrapper.
                if(tryRequestAds(context, advertiseList, index + 1, data, advertiseListener)) {
                    return;
                }
                if (advertiseListener != null) {
                    //最后一个广告数据获取不到了才通知
                    advertiseListener.onAdError(error);
                }
            }
        };
        // Runs inline when already on the main looper, otherwise posts to ApplicationInit.handler.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            ApplicationInit.handler.post(runnable);
        }
    }

    /**
     * 尝试拉取广告
     *
     * @param context 上下文
     * @param advertiseList 广告列表
     * @param index 尝试到第几个了
     * @param data 额外参数
     * @param advertiseListener 回调
     */
    private boolean tryRequestAds(Context context, List<? extends AdvertiseHelper.AdConfig> advertiseList, int index, Bundle data, AdvertiseListener<AdCallback> advertiseListener) {
        // An index past the end means no config is left. An empty list returns false at index 0,
        // which requestAds turns into the "no ad." error.
        if (advertiseList.size() <= index){
            return false;
        }
        int size = advertiseList.size();

        AdvertiseApi advertiseApi = AdvertiseFactory.getApi();
        NormalAdvertiseListener listener;
        for (;index < size;index++) {
            AdvertiseHelper.AdConfig info = advertiseList.get(index);
            boolean next = false;
            // An unsupported config gets no listener. A false from requestAdvertise also moves to
            // the next index within this same loop.
            if(advertiseApi.isSupport(info.sdkType, info.adType)){
                // The wrapper captures this index, so a failure that arrives later resumes right
                // after this config.
                listener = createListener(context, advertiseList, index, data, advertiseListener);
                next =  advertiseApi.requestAdvertise(context, info.sdkType, info.adType, info.adKey, data, listener);
            }
            if(next) {
                return true;
            }
        }
        return false;
    }

    public void requestAds(final Context context, final List<? extends AdvertiseHelper.AdConfig> advertiseList, final Bundle data, final AdvertiseListener<AdCallback> advertiseListener) {
        // This error is raised only when no config starts synchronously. AdError2 carries
        // AdType.NONE, code 9999 and the whole config list as JSON.
        if(!tryRequestAds(context, advertiseList, 0, data, advertiseListener) && advertiseListener != null) {
            advertiseListener.onAdError(new AdError2(null, AdType.NONE, "", JSON.toJSONString(advertiseList), 9999, "no ad.", null));
        }

    }

    @NonNull
    private NormalAdvertiseListener createListener(final Context context, final List<? extends AdvertiseHelper.AdConfig> advertiseList, final int index, final Bundle data, final AdvertiseListener<AdCallback> advertiseListener) {
        return new NormalAdvertiseListener<AdCallback>() {
            @Override
            public void onADClicked(AdInfo adInfo) {
                // Sets the global AdState.clicked before forwarding. Clicks and exposures reach
                // the caller only when its listener is a NormalAdvertiseListener.
                AdState.clicked = true;

                if (advertiseListener instanceof NormalAdvertiseListener) {
                    ((NormalAdvertiseListener) advertiseListener).onADClicked(adInfo);
                }
            }

            @Override
            public void onAdExposure(AdInfo adInfo) {
                if (advertiseListener instanceof NormalAdvertiseListener) {
                    ((NormalAdvertiseListener) advertiseListener).onAdExposure(adInfo);
                }
            }

            @Override
            public void onAdLoaded(AdInfo adInfo) {

            }

            @Override
            public void onAdLoad (AdCallback adData) {
                // With no caller listener the loaded ad is destroyed, since nothing would receive
                // it.
                if(advertiseListener != null) {
                    advertiseListener.onAdLoad(adData);
                } else {
                    adData.destroy();
                }
            }

            @Override
            public void onAdClose(AdInfo adInfo) {
                // A close goes through NormalAdvertiseCallbacks with this wrapper rather than
                // straight to the caller.
                NormalAdvertiseCallbacks.notifyAdClosed(this, adInfo);
            }

            @Override
            public void onAdError(AdError error) {
                dispatchOnMainThread(error, context, advertiseList, index, data, advertiseListener);
            }

            @Override
            public void onEvent(String event, Bundle bundle) {
                Analytics.getInstance().onEvent(ApplicationInit.appContext, event, bundle);
            }

            @Override
            public void onPayEvent(AdInfo adInfo) {
                // Paid events are recorded under the ad's unit id with its paid-event parameters.
                AdvertiseHelper.recordPayEvent(adInfo.unitId, adInfo.paidEventParams);
            }
        };
    }
}
