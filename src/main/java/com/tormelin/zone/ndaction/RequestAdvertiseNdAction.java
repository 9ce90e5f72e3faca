/*
 * Requests and shows rewarded video ads for the "requestadvertise" action, and offers static
 * helpers for the same flow. handleWebAction calls showRewardAdWithConsent, which asks for ad
 * consent if needed and then calls showRewardAd. That method applies three gates (click frequency,
 * an ad already showing, ads downgraded). It then parses the "advertise" parameter into configs,
 * sets up tracking and a WrapRewardVideoAdvertiseCallback, and either delivers a simulated result
 * through tryShowRewardAds or calls AdvertiseHelper.request. shouldLoopWatch decides from the
 * parameters whether another video follows. prioritizeAdvertise reorders a screen's ad configs so
 * that a given ad key is tried first.
 */
package com.tormelin.zone.ndaction;

import android.app.Activity;
import android.app.ActivityGroup;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import util.DimenUtils;

import com.alibaba.fastjson.JSONObject;
import com.tormelin.ApplicationInit;
import com.tormelin.AppInfoHelper;
import com.tormelin.R;
import com.tormelin.advertise.AdConfigHolder;
import com.tormelin.advertise.AdConfigItem;
import com.tormelin.advertise.AdConsent;
import com.tormelin.advertise.AdError2;
import com.tormelin.advertise.AdInfo;
import com.tormelin.advertise.AdPositionConfig;
import com.tormelin.advertise.AdRequest2;
import com.tormelin.advertise.AdTaskMonitor;
import com.tormelin.advertise.AdTimeoutConfig;
import com.tormelin.advertise.AdType;
import com.tormelin.advertise.AdTypeMapper;
import com.tormelin.advertise.AdvertiseFactory;
import com.tormelin.advertise.AdvertiseHelper;
import com.tormelin.advertise.RewardAdvertiseHelper;
import com.tormelin.advertise.RewardAdvertiseWareHouse;
import com.tormelin.common.data.ObjectPoolCenter;
import com.tormelin.common.ToastUtil;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.bookread.text.readfile.ChapterFileHelper;
import com.tormelin.mainutil.mutil.ParseUtil;
import com.tormelin.zone.ndaction.advertise.WrapRewardVideoAdvertiseCallback;

import app.advertise.web.AdRewardHandler;

import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import callback.ActionCallback;

import consent.ConsentHelper;

import ui.ActivityNavigator;
import com.tormelin.common.ActivityStack;
import ui.ActivityUtils;

import marker.StaticApi;

import config.AppConfig;
import logging.ErrorLogger;

import tracking.AdTaskTracker;
import tracking.ExceptionReporter;
import app.tracking.TrackingHelper;
import app.tracking.PayConstants;

import resource.ResourceUtils2;

/**
 * 广告请求
 */
public class RequestAdvertiseNdAction extends NdAction2 {
    /**
     * Key given to DimenUtils.isClickAllowed with 1500 in showRewardAd; a false result there
     * blocks the request.
     */
    public static final int REWARD_AD_CHECK_ID = 6562;


    /**
     * Names of the action parameters read here. "advertise" holds entries of the form
     * "library|type|key" separated by ";".
     */
    public static final String KEY_ADVERTISE = "advertise";
    public static final String KEY_POSITION = "position";
    public static final String KEY_CONTENT_URL = "contenturl";
    public static final String KEY_AD_POSITION_ID = "adpositionid";
    public static final String KEY_INTERSTITIAL_POSITION = "interstitialadposition";

    public static final String KEY_SENSORS_DATA = "sensorsdata";

    public static final String KEY_IS_LOOP = "isloop"; // 是否循环看
    public static final String KEY_MAX_WATCH_NUM = "maxwatchnum"; // 最大看永数
    public static final String KEY_CURRENT_WATCH_NUM = "currentwatchnum"; // 当前第几个去看

    /**
     * Ad source set on the AdInfo built by deliverRewardAds, marking a simulated result.
     */
    public static final String AD_SOURCE_TEST = "AD_SOURCE_TEST";

    public static final String KEY_PAGE_ID = "pageid";
    public static final String KEY_PAGE_NAME = "pagename";


    /**
     * Takes the position from the activity if it is a PositionProvider, otherwise from the current
     * child of an ActivityGroup. It returns 0 when neither applies, and prioritizeAdvertise treats
     * 0 as nothing to do.
     */
    public static int getAdPosition(Activity activity) {
        AdConfigHolder.PositionProvider holder = null;
        if (activity instanceof AdConfigHolder.PositionProvider) {
            holder = (AdConfigHolder.PositionProvider) activity;
        } else if (activity instanceof ActivityGroup) {
            Activity container = ((ActivityGroup)activity).getCurrentActivity();
            if (container instanceof AdConfigHolder.PositionProvider) {
                holder = (AdConfigHolder.PositionProvider) container;
            }
        }
        return holder == null ? 0 : holder.getPositionValue();
    }

    /**
     * After 2 s, reloads the ad config for the activity's position and moves the config with
     * targetAdKey to the front. Nothing happens when the position is 0, the activity is gone, or
     * it is no longer the top of ActivityStack. That last check runs before loading and again
     * when the config arrives.
     */
    public static void prioritizeAdvertise(WeakReference<Activity> activityReference, String targetAdKey) {
        Activity activity = activityReference.get();
        if (ActivityUtils.isInvalid(activity)) return;
        int position = getAdPosition(activity);
        if (position == 0) {
            return;
        }
        // Runs after 2000 ms and re-reads the weak reference, because the activity may have closed
        // or changed during the wait.
        ActivityNavigator.postDelayed(activity, new Runnable() {
            @Override
            public void run() {
                Activity activity = activityReference.get();
                if (ActivityUtils.isInvalid(activity)) return;
                if(ActivityStack.getInstance().getTopActivity()!=activity) return;
                AdConfigHolder.loadConfig(activity, position, new AdConfigHolder.ConfigListener() {
                    @Override
                    public void onComplete(AdConfigHolder.ConfigResult config) {
                        // Checked again because the config arrives asynchronously and another
                        // screen may now be on top.
                        if(ActivityStack.getInstance().getTopActivity()!=activityReference.get()) return;
                        if (config != null) {
                            List<AdvertiseHelper.AdConfig> configs = config.configs;

                            // Reordering only matters with two or more configs. A shorter list, or
                            // a null config, is still applied below unchanged.
                            if (configs != null && configs.size() > 1) {
                                try {
                                    AdvertiseHelper.AdConfig topAdConfig = null;
                                    // Only the first config whose adKey equals targetAdKey is
                                    // moved. Objects.equals also matches a null key to a null
                                    // target.
                                    for (AdvertiseHelper.AdConfig adConfig : configs) {
                                        if (Objects.equals(adConfig.adKey, targetAdKey)) {
                                            topAdConfig = adConfig;
                                            break;
                                        }
                                    }
                                    if (topAdConfig != null) {
                                        // Removing and reinserting at index 0 moves the match to
                                        // the front; for example, keys [a, b, c] with target c
                                        // become [c, a, b].
                                        configs.remove(topAdConfig);
                                        configs.add(0, topAdConfig);
                                    }
                                } catch (Exception e) {
                                    ErrorLogger.log(e);
                                    ExceptionReporter.report(e);
                                }
                            }
                        }

                        // Applies the config and clears the loading flag whether or not a match
                        // was found.
                        AdConfigHolder.applyConfig(config);
                        AdConfigHolder.setLoading(false);
                    }
                }, false);
            }
        }, 2000L);
    }


    /**
     * Returns "adpositionid" as an int, or 0 when it is missing or not numeric. A parse failure is
     * logged and also gives 0.
     */
    public static int getAdPositionId(ActionParams actionParams) {
        int instanceOfId = 0;
        String posInstanceId = actionParams.getParam(KEY_AD_POSITION_ID);
        if (ParseUtil.isNumeric(posInstanceId)) {
            try {
                instanceOfId = Integer.parseInt(posInstanceId);
            } catch (Throwable e) {
                ErrorLogger.log(e);
            }
        }

        return instanceOfId;
    }

    @NonNull
    public static List<AdvertiseHelper.AdConfig> parseAdvertiseConfigs(ActionParams actionParams, AdRequest2 request) {
        List<AdvertiseHelper.AdConfig> result = new ArrayList<>();

        if (actionParams != null && actionParams.getParam(KEY_ADVERTISE) != null) {
            String advertiseParamsStrArray[] = actionParams.getParam(KEY_ADVERTISE).split(";");

            List<String> advertiseKeys = new ArrayList<>();
            for (String advertiseStr : advertiseParamsStrArray) {
                String advertieseParams[] = advertiseStr.split("\\|");
                try {
                    int libraryNumber = Integer.valueOf(advertieseParams[0].trim());
                    int adType = Integer.valueOf(advertieseParams[1].trim());
                    String adKey = advertieseParams[2].trim();
                    AdConfigItem adConfig = new AdConfigItem(0);
                    adConfig.request = request;

                    adConfig.sdkType = AdTypeMapper.toSdk(libraryNumber);
                    adConfig.adType = AdTypeMapper.toAdType(adType);
                    adConfig.adKey = adKey;
                    advertiseKeys.add(adKey);
                    result.add(adConfig);
                } catch (Throwable e) {
                    ErrorLogger.log(e);
                }
            }
        }

        return result;
    }

    /**
     * Returns the URL-decoded "contenturl", or "" when the params or the parameter are missing or
     * decoding fails; a failure is logged.
     */
    public static String getContentUrl(@Nullable ActionParams actionParams) {
        if (actionParams == null) {
            return "";
        }
        String contentUrl = "";
        try {
            String contentUrlTemp = actionParams.getParam(KEY_CONTENT_URL);
            if (contentUrlTemp != null) {
                contentUrl = URLDecoder.decode(contentUrlTemp, "UTF-8");
            }
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }
        return contentUrl;
    }


    @NonNull
    public static JSONObject buildSensorsData(ActionParams actionParams) {
        // The JSON object comes from ObjectPoolCenter's pool instead of being built with new.
        JSONObject sensorsData = ObjectPoolCenter.getInstance(JSONObject.class).create();

        String pageId = actionParams.getParam(RequestAdvertiseNdAction.KEY_PAGE_ID);
        String pageName = "";
        try {
            String pageNameTemp = actionParams.getParam(RequestAdvertiseNdAction.KEY_PAGE_NAME);
            if (pageNameTemp != null) {
                pageName = URLDecoder.decode(pageNameTemp, "UTF-8");
            }
        } catch (Exception e) {
            ErrorLogger.log(e);
        }

        // Page id and name are added only when both are non-empty after decoding; the element
        // fields are added in every case.
        if (!TextUtils.isEmpty(pageName) && !TextUtils.isEmpty(pageId)) {
            sensorsData.put("page_id", pageId);
            sensorsData.put("page_name", pageName);
        }

        sensorsData.put("element_id", PayConstants.AD_REWARD_ELEMENT.id);
        sensorsData.put("element_name", PayConstants.AD_REWARD_ELEMENT.value);
        sensorsData.put("element_type", 7);

        return sensorsData;
    }

    @StaticApi
    public static void showRewardAdWithConsent(Activity activity, WebView webView, ActionParams actionParams, AdRewardHandler adRewardHandler) {
        // When consent already allows ads, the video is requested at once with no consent prompt.
        boolean isConsentValid = AdConsent.canRequestAds();
        if (isConsentValid) {
            showRewardAd(activity, webView, actionParams, adRewardHandler);
            return;
        }

        JSONObject sensorsData = RequestAdvertiseNdAction.buildSensorsData(actionParams);
        // Weak references keep the activity and WebView from being held while consent is pending.
        // When the result arrives, either one may already be gone.
        WeakReference<Activity> activityWeakReference = new WeakReference<>(activity);
        WeakReference<WebView> webViewWeakReference = new WeakReference<>(webView);
        ConsentHelper.instance.requestConsent(
                activity,
                sensorsData,
                new ConsentHelper.ConsentCallback() {
                    @Override
                    public void onResult(boolean canRequestAds, long timeUse) {
                        if (canRequestAds) {
                            RequestAdvertiseNdAction.showRewardAdChecked(activityWeakReference.get(), webViewWeakReference.get(), actionParams, adRewardHandler);
                        } else {
                            // A refused consent shows a failure toast; debug builds also append
                            // how long the consent step took.
                            String tips = ResourceUtils2.getString(R.string.fail_to_reward_vedio);
                            if (AppConfig.getInstance().isDebug()) {
                                tips += ",Ump permission fail, time use :" + timeUse;
                            }
                            ToastUtil.show(tips);
                        }
                    }
                }
        );
    }

    /**
     * Path taken after consent is granted; it goes straight to showRewardAd.
     */
    public static void showRewardAdChecked(Activity activity, WebView webView, ActionParams actionParams, AdRewardHandler adRewardHandler) {
        showRewardAd(activity, webView, actionParams, adRewardHandler);
    }

    public static void showRewardAd(Activity activity, WebView webView, @NonNull ActionParams actionParams, AdRewardHandler adRewardHandler) {
        if (ActivityUtils.isInvalid(activity)) {
            return;
        }

        AdvertiseHelper.init(activity);

        // Three gates: the click-frequency check under REWARD_AD_CHECK_ID, no rewarded ad already
        // on screen, and ads not downgraded.
        boolean isRewardAdLoadAllowed = DimenUtils.isClickAllowed(REWARD_AD_CHECK_ID, 1500);
        boolean isRewardAdShow = RewardAdvertiseHelper.isIsRewardAdShow();
        boolean isAdsRemoved = AdvertiseFactory.isDowngraded();
        boolean allow = isRewardAdLoadAllowed && !isRewardAdShow && !isAdsRemoved;
        if (!allow) {
            String tipsText = ResourceUtils2.getString(R.string.hint_control_ad_load_fail);

            // In debug builds, each failed gate adds its own reason to the toast text.
            if (AppConfig.getInstance().isDebug()) {
                tipsText += ",";
                if (!isRewardAdLoadAllowed) {
                    tipsText += "点击频控";
                }
                if (isRewardAdShow) {
                    tipsText += "已有激励视频在展示";
                }
                if (isAdsRemoved) {
                    tipsText += "广告降权";
                }
            }

            ToastUtil.show(tipsText);
            return;
        }

        AdConfigHolder.setLoading(false);

        // A chapter snapshot is added to the position config only when chapter info exists for the
        // activity; otherwise it is null.
        BookChapterInfo chapterInfo = ChapterFileHelper.getChapterInfo(activity);
        TrackingHelper.ChapterSnapshot chapterSnapshot = (chapterInfo == null) ? null : new TrackingHelper.ChapterSnapshot(chapterInfo);
        AdPositionConfig adPositionConfig = new AdPositionConfig(activity, actionParams, chapterSnapshot);

        // Every parsed config gets adPositionConfig as its request, and the list then goes through
        // AdvertiseHelper.prepare before use.
        List<AdvertiseHelper.AdConfig> adConfigs = AdvertiseHelper.prepare(RequestAdvertiseNdAction.parseAdvertiseConfigs(actionParams, adPositionConfig));
        int instanceOfId = RequestAdvertiseNdAction.getAdPositionId(actionParams);
        WrapRewardVideoAdvertiseCallback adCallback = null;
        // One monitor for these configs is shared by the show and load tracking.
        AdTaskMonitor monitor = RewardAdvertiseWareHouse.getInstance().createMonitor(adConfigs);
        AdTaskTracker.trackShow(activity, adPositionConfig, monitor);
        AdTaskTracker.trackLoad(activity, adPositionConfig, monitor);

        adCallback = new WrapRewardVideoAdvertiseCallback(activity, webView, actionParams, adRewardHandler, adPositionConfig);

        // onStart runs before both the simulated and the real path, so the callback sees a start
        // in either case.
        adCallback.onStart();
        // When a simulated result is scheduled, the real ad request is skipped.
        if (tryShowRewardAds(adConfigs, actionParams, adCallback)) {
            return;
        }

        Bundle inputExtraBundle = new Bundle();
        inputExtraBundle.putString("AD_CONTENT_URL", RequestAdvertiseNdAction.getContentUrl(actionParams));
        inputExtraBundle.putString("AD_POSITION_ID", String.valueOf(instanceOfId));
        inputExtraBundle.putBoolean("KEY_ADVERTISE_PER_ITEM_TIMEOUT_ENABLED",true);
        // The per-item timeout is 15 seconds when needFallBackH5 holds for these params; otherwise
        // it is AdTimeoutConfig.defaultSeconds.
        inputExtraBundle.putInt("KEY_ADVERTISE_PER_ITEM_TIMEOUT_SECONDS", WrapRewardVideoAdvertiseCallback.needFallBackH5(actionParams)? 15: AdTimeoutConfig.defaultSeconds);

        AdvertiseHelper.request(activity, adConfigs,inputExtraBundle, adCallback, adCallback);
    }

    /**
     * True only for the "requestadvertise" action with isloop "1", maxwatchnum above 0 and
     * currentwatchnum + 1 below maxwatchnum. With max 3, current 1 gives 2 < 3 and is true;
     * current 2 gives 3 < 3 and is false, so the current count starts at 0.
     */
    public static boolean shouldLoopWatch(@Nullable ActionParams actionParams){
        if(actionParams==null) return false;
        if (TextUtils.equals("requestadvertise", actionParams.getAction())) {
            // 是否是循环看
            String isLoop = actionParams.getParam(RequestAdvertiseNdAction.KEY_IS_LOOP);
            if (!TextUtils.equals("1", isLoop)) {
                return false;
            }
        } else {
            return false;
        }
        int maxWatchNum = actionParams.getIntParam(RequestAdvertiseNdAction.KEY_MAX_WATCH_NUM);
        int currentWatchNum = actionParams.getIntParam(RequestAdvertiseNdAction.KEY_CURRENT_WATCH_NUM);
        return maxWatchNum > 0 && currentWatchNum + 1 < maxWatchNum;
    }

    /**
     * Whether another video follows the one just watched (see shouldLoopWatch).
     */
    public static boolean isWatchMore(@Nullable ActionParams actionParams) {
        return shouldLoopWatch(actionParams);
    }

    /**
     * Asks for the next video of a loop-watch action, as the action itself does.
     */
    public static void requestAdvertise(Activity activity, @Nullable WebView webView, @NonNull ActionParams actionParams, AdRewardHandler adRewardHandler) {
        showRewardAdWithConsent(activity, webView, actionParams, adRewardHandler);
    }

    /**
     * A video of the unit adUnitId has just given its reward: the screen's ads try that unit
     * first from now on (see prioritizeAdvertise).
     */
    public static void notifyReward(WeakReference<Activity> activityReference, String adUnitId) {
        prioritizeAdvertise(activityReference, adUnitId);
    }

    /**
     * Simulates an ad result after advertiseDelayTime + 2 seconds (3 gives 5000 ms). It uses only
     * the first config, so configs must not be empty. The app id comes from that SDK's manifest
     * meta-data and stays "" for other SDKs. With showAd true it fires exposure, reward and close
     * in that order; with false it reports error 9999.
     */
    @StaticApi
    public static void deliverRewardAds(List<AdvertiseHelper.AdConfig> configs, WrapRewardVideoAdvertiseCallback callback, boolean showAd) {
        AppConfig appConfig = AppConfig.getInstance();
        ActivityNavigator.handler.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        // The list is read when the runnable runs, not when it is posted, so
                        // configs must still hold an entry after the delay.
                        AdvertiseHelper.AdConfig adConfig = configs.get(0);

                        String appId = "";
                        String metadataKey;
                        switch (adConfig.sdkType) {
                            case ADMOB:
                                metadataKey = "com.google.android.gms.ads.APPLICATION_ID";
                                appId = AppInfoHelper.getMetaDataTrimmed(ApplicationInit.appContext, metadataKey, null);
                                break;

                            case FACEBOOK:
                                metadataKey = "com.facebook.sdk.ApplicationId";
                                appId = AppInfoHelper.getMetaDataTrimmed(ApplicationInit.appContext, metadataKey, null);
                                break;

                            case TRAD_PLUS: {
                                metadataKey = "TRADPLUS_AD_APP_ID";
                                appId = AppInfoHelper.getMetaDataTrimmed(ApplicationInit.appContext, metadataKey, null);
                                break;
                            }
                            case SDK_101: {
                                metadataKey = "XH_APP_ID";
                                appId = AppInfoHelper.getMetaDataTrimmed(ApplicationInit.appContext, metadataKey, null);
                                break;
                            }
                        }

                        if (showAd) {
                            // The completion animation starts before the exposure, reward and
                            // close callbacks fire.
                            callback.showAdAnimToComplete();
                            AdInfo adInfo = new AdInfo(adConfig.sdkType, AdType.REWARDED_VIDEO, appId, adConfig.adKey);
                            adInfo.adSource = AD_SOURCE_TEST;
                            callback.onAdExposure(adInfo);
                            callback.onAdReward(adInfo);
                            callback.onAdClose(adInfo);
                        } else {
                            callback.onAdError(new AdError2(adConfig.sdkType, AdType.REWARDED_VIDEO, appId, adConfig.adKey, 9999, "模拟错误", null));
                        }
                    }
                },
                (appConfig.getConfig().advertiseDelayTime+2) * 1000L

        );
    }

    @StaticApi
    public static boolean tryShowRewardAds(List<AdvertiseHelper.AdConfig> configs, ActionParams actionParams, WrapRewardVideoAdvertiseCallback callback) {
        AppConfig appConfig = AppConfig.getInstance();
        // Both flags come from the app config and switch on simulated delivery instead of a real
        // request.
        boolean showTestAd = appConfig.getConfig().advertisePlaySuccess;
        boolean showOfflineAds = appConfig.getConfig().advertiseLoadFailed;
        if (showTestAd || showOfflineAds) {
            // With no configs there is nothing to simulate. It shows a toast and returns false, so
            // showRewardAd goes on to the real request.
            if (configs.isEmpty()) {
                ToastUtil.show("没有可用的广告配置，请检查参数是否正确。");
                return false;
            }

            // Success is simulated when advertisePlaySuccess is on, even if advertiseLoadFailed is
            // also on. An error is simulated only when advertiseLoadFailed alone is on.
            deliverRewardAds(configs, callback, showTestAd || !showOfflineAds);
            return true;
        }

        return false;
    }

    @Override
    public int handleWebAction(WebView view, ActionParams params, ActionCallback call) {
        Activity activity = getActivity();
        getRootActivity();

        // Wraps the action callback in an AdRewardHandler and returns 0 at once; the ad result
        // arrives later through that handler.
        showRewardAdWithConsent(activity, view, params, new AdRewardHandler(call));
        return 0;
    }

    @Override
    public String getActionName() {
        return "requestadvertise";
    }
}
