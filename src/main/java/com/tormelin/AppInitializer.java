/*
 * Starts the ads manager and then the push SDK, and holds back ad display until that start has
 * begun. showAdWithRetry polls the shared initialized flag every 500 ms, up to five times, and
 * then shows the ad anyway. init runs either directly or through initAsync on the shared executor.
 * The user ID setters pass only non-empty values on to the server config.
 */
package com.tormelin;

import android.app.Application;
import android.text.TextUtils;

import com.cd.ads.AdsCallback;
import com.cd.ads.AdsManager;
import com.tormelin.net.utils.ExecutorHolder;
import com.tormelin.shennong.config.SnServerConfig;

import lifecycle.ActivityUtils;
import logging.ErrorLogger;
import reporting.CrashReporter;

import java.lang.ref.WeakReference;

public class AppInitializer {

    /**
     * initAds sets this before AdsManager.init runs, and showAdWithRetry reads it.
     */
    public static boolean initialized;

    /**
     * Counts scheduled retries across all callers and is never reset, so once it reaches five
     * every later call shows the ad at once.
     */
    public static int retryCount;

    public static void init(Application application) {

        initAds(application);
        // The push SDK starts on the IO threads, leaving the shared executor to the screens.
        com.tormelin.frame.kotlin.KotlinUtils.INSTANCE.launchIo(null, new Runnable() {
            @Override
            public void run() {
                com.tormelin.notification.SdkInitializer.INSTANCE.initOnce();
            }
        });
    }

    public static void initAds(Application application) {

        initialized = true;

        AdsManager.INSTANCE.init();
    }

    /**
     * 异步化广告的初始化
     */
    public static void initAsync(Application application) {
        ExecutorHolder.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                AppInitializer.init(application);
            }
        });
    }

    public static void showAdWithRetry(com.tormelin.frame.activity.BaseActivity activity, AdsCallback callback) {
        // Starting from zero, five delays of 500 ms pass before the cap forces the ad to show,
        // which is about 2.5 s at most.
        if (initialized || retryCount >= 5) {
            try {
                AdsManager.INSTANCE.showAd(callback);
            } catch (Exception e) {
                ErrorLogger.log(e);
                CrashReporter.report(e);
            }
        } else {
            retryCount++;
            // The delayed task holds the activity only weakly, so a pending retry doesn't keep a
            // finished screen alive.
            WeakReference<com.tormelin.frame.activity.BaseActivity> ref = new WeakReference<>(activity);
            activity.delayWork(new Runnable() {
                @Override
                public void run() {

                    com.tormelin.frame.activity.BaseActivity act = ref.get();
                    // When the check reports the activity gone, the retry chain stops and the ad
                    // is never shown for this call.
                    if(ActivityUtils.isDestroyed(act)){
                        return;
                    }

                    AppInitializer.showAdWithRetry(act, callback);
                }
            }, 500);
        }
    }

    public static void saveUserId(String userId) {

        // Null or empty IDs are ignored, so a stored ID is never overwritten with a blank one.
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        SnServerConfig.INSTANCE.savaUserId(userId);
    }

    /**
     * 设置ID
     */
    public static void setUserId(String userId) {
        saveUserId(userId);
    }
}
