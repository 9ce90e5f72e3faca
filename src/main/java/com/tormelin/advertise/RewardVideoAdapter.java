/*
 * Contract for a reward-video back end. It covers host lifecycle calls (create, pause, resume,
 * destroy), loading, preloading and showing ads from a list of ad configs plus a Bundle, and
 * reading, setting, removing and clearing its ad id list.
 */
package com.tormelin.advertise;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public interface RewardVideoAdapter {

    void onCreate();

    void loadAd(Activity activity, List<AdvertiseHelper.AdConfig> configs, Bundle bundle, RewardVediolAdvertiseListener listener, AdvertiseHelper.ChapterInfo chapterInfo);

    void onDestroy();

    void clear();

    int removeAdIds(String[] array);

    void setAdIds(ArrayList<String> list);

    /**
     * Unlike showAd, this reports through its boolean result whether an ad was shown.
     */
    boolean tryShowAd(Activity activity, List<AdvertiseHelper.AdConfig> configs, Bundle bundle, RewardVediolAdvertiseListener listener);

    void preloadAds(List<AdvertiseHelper.AdConfig> configs, Bundle bundle);

    List<String> getAdIds();

    void pauseLoading();

    void showAd(Activity activity, List<AdvertiseHelper.AdConfig> configs, Bundle bundle, RewardVediolAdvertiseListener listener);

    void onPause();

    void onResume();
}
