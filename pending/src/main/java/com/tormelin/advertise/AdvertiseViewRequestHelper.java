package com.tormelin.advertise;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.tormelin.analytics.AdAnalytics;
import app.tracking.Analytics;
import com.tormelin.frame.AppFrame;

import java.util.List;
import java.util.Map;

/**
 * Tries ad slots in list order until a platform accepts a request. If an accepted request later
 * fails, the search resumes at the next slot. The caller hears onAdError only after every slot is
 * exhausted.
 */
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
    private void dispatchOnMainThread(AdError error, final Context context,final  List<AdvertiseHelper.Slot> advertiseList, final int index,final  Bundle data,final  AdvertiseListener<AdData> advertiseListener) {
        // With no context the error is dropped. Nothing is reported, no fallback runs, and the
        // listener is never told.
        if(null == context){
            return;
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                try {
                    // A missing bundle reports an empty position.
                    String position = null == data? "":data.getString("position", "");
                    AdAnalytics.report(error.platform, error.adType, error.getMessage(), error.adId, error.adPosition, position);
                } catch (Throwable e) {
                    e.getLocalizedMessage();
                }
                // index + 1 resumes right after the slot that failed.
                if(tryRequestAds(context, advertiseList, index + 1, data, advertiseListener)) {
                    return;
                }
                if (advertiseListener != null) {
                    //最后一个广告数据获取不到了才通知
                    advertiseListener.onAdError(error);
                }
            }
        };
        // Runs inline on the main thread; otherwise it is posted through AppFrame.handler.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            AppFrame.handler.post(runnable);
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
    private boolean tryRequestAds(Context context, List<AdvertiseHelper.Slot> advertiseList, int index, Bundle data, AdvertiseListener<AdData> advertiseListener) {
        // Also covers an empty list or an index past the end. Both return false without touching
        // the API.
        if (advertiseList.size() <= index){
            return false;
        }
        int size = advertiseList.size();

        AdvertiseApi advertiseApi = AdvertiseFactory.getApi();
        NormalAdvertiseListener listener;
        for (;index < size;index++) {
            AdvertiseHelper.Slot info = advertiseList.get(index);
            boolean next = false;
            // Slots the API does not support are skipped without creating a listener. A false from
            // requestAdvertise also moves on.
            if(advertiseApi.isSupport(info.platform, info.adType)){
                // Each listener keeps its own index, so its error continues from the right slot.
                listener = createListener(context, advertiseList, index, data, advertiseListener);
                next =  advertiseApi.requestAdvertise(context, info.platform, info.adType, info.adId, data, listener);
            }
            if(next) {
                return true;
            }
        }
        return false;
    }

    public void requestAds(final Context context, final List<AdvertiseHelper.Slot> advertiseList, final Bundle data, final AdvertiseListener<AdData> advertiseListener) {
        // Only an immediate failure, where no slot accepted, ends here: code 9999 with the slot
        // list as JSON. Later failures arrive through dispatchOnMainThread.
        if(!tryRequestAds(context, advertiseList, 0, data, advertiseListener) && advertiseListener != null) {
            advertiseListener.onAdError(new AdError(AdPlatform.NONE, AdType.NONE, "", JSON.toJSONString(advertiseList), 9999, "no ad."));
        }

    }

    @NonNull
    private NormalAdvertiseListener createListener(final Context context, final List<AdvertiseHelper.Slot> advertiseList, final int index, final Bundle data, final AdvertiseListener<AdData> advertiseListener) {
        return new NormalAdvertiseListener<AdLoadedAd>() {
            @Override
            public void onADClicked(AdPlatform adPlatform, AdType adType, String adId, String position) {
                AdState.clicked = true;

                if (advertiseListener instanceof NormalAdvertiseListener) {
                    ((NormalAdvertiseListener) advertiseListener).onADClicked(adPlatform, adType, adId, position);
                }
            }

            @Override
            public void onAdExposure(AdPlatform adPlatform, AdType adType, String adId, String position) {
                if (advertiseListener instanceof NormalAdvertiseListener) {
                    ((NormalAdvertiseListener) advertiseListener).onAdExposure(adPlatform, adType, adId, position);
                }
            }

            @Override
            public void onAdLoad (AdPlatform adPlatform, AdType adType, String adId, String position) {

            }

            @Override
            public void onAdLoad (AdLoadedAd adData) {
                if(advertiseListener != null) {
                    advertiseListener.onAdLoad(adData);
                } else {
                    // With no one to receive it, the loaded ad is released here.
                    adData.release();
                }
            }

            @Override
            public void onAdClose(AdPlatform platform, AdType adType, String adId, String position) {
                // Passes this wrapper, not the caller's listener.
                AdCallbacks.notifyClose(this, platform, adType, adId, position);
            }

            @Override
            public void onAdError(AdError error) {
                dispatchOnMainThread(error, context, advertiseList, index, data, advertiseListener);
            }

            @Override
            public void onEvent(String event, Bundle bundle) {
                Analytics.getInstance().onEvent(AppFrame.context, event, bundle);
            }

            @Override
            public void onPayEvent(AdPlatform adPlatform, AdType adType, String source, String adId, Map<String, Object> payData) {
                AdvertiseHelper.recordPayEvent(adId, payData);
            }
        };
    }
}
