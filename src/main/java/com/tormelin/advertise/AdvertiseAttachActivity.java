/*
 * Shows a single reward-video ad inside a bare activity. launch parks the ad, extras and listener
 * in static fields and starts the activity; onCreate then calls showRewardAd, which takes and
 * clears those fields, arms two delayed tasks and shows the ad through an adapter wrapping the
 * caller's listener. Close or error recycles the ad result and ends the activity through
 * finishAdFlow. The back key is ignored until the flow ends or a 6-second timeout fires. The
 * static rewardAdShowing flag and RewardAdvertiseHelper.isRewardAdPlayingUtilReward expose the ad
 * state to other code.
 */
package com.tormelin.advertise;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.tormelin.common.SmartBarUtils;
import com.tormelin.frame.activity.DelayedTask;

import java.lang.ref.WeakReference;

import logging.ErrorLogger;
import util.ActivityNavigator;
import util.ActivityUtils;

public class AdvertiseAttachActivity extends AppCompatActivity {

    /**
     * Handoff slots filled by launch and emptied by showRewardAd; a second launch before onCreate
     * runs overwrites the first request.
     */
    public static RewardAdvertise pendingRewardResult;
    public static Bundle pendingExtras;
    public static RewardVediolAdvertiseListener pendingListener;
    /**
     * While true, onBackPressed does nothing; it is cleared by the timeout task or by
     * finishAdFlow.
     */
    public boolean adInProgress = false;

    /**
     * Set true just before show2 is requested and set false on close or error; onCreate also
     * resets it.
     */
    public static boolean rewardAdShowing;

    public DelayedTask timeoutTask;

    public static void launch(Context context, RewardAdvertise rewardResult, Bundle extras, RewardVediolAdvertiseListener listener) {
        pendingRewardResult = rewardResult;
        pendingExtras = extras;
        pendingListener = listener;

        Intent intent = new Intent(context, AdvertiseAttachActivity.class);
        // Needed because the context may not be an Activity, for example an application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rewardAdShowing = false;

        SmartBarUtils.setTranslucentStatus(this);

        try {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        } catch (Throwable e) {
            ErrorLogger.log(e);
        }

        showRewardAd();
    }

    @Override
    public void onDestroy() {
        cancelTimeout();
        super.onDestroy();
    }

    private void cancelTimeout() {
        if (timeoutTask != null) {
            ActivityNavigator.cancel(timeoutTask);
            timeoutTask = null;
        }
    }

    public final void finishWithoutReward() {
        RewardAdvertiseHelper.setIsRewardAdShow(false);
        finish();
    }

    public final void showRewardAd() {
        RewardAdvertise rewardResult = pendingRewardResult;
        RewardVediolAdvertiseListener listener = pendingListener;
        Bundle extras = pendingExtras;

        // Clearing the slots means each request is consumed once, so a recreated activity finds
        // nothing and finishes.
        pendingRewardResult = null;
        pendingListener = null;
        pendingExtras = null;

        if (null == rewardResult ) {
            // 无可用视频资源
            finishWithoutReward();
            return;
        }

        if (null == listener) {
            // 无回调接收者
            AdvertiseHelper.recycleResult(rewardResult);
            finishWithoutReward();
            return;
        }

        adInProgress = true;

        final AdvertiseAttachActivity self = this;
        // Delayed tasks and ad callbacks hold only a weak reference, so a pending task does not
        // keep a finished activity alive, and it skips the activity once it is invalid.
        final WeakReference<AdvertiseAttachActivity> activityRef = new WeakReference<>(self);

        if (null == timeoutTask) {
            timeoutTask = new DelayedTask() {
                @Override
                public void execute() {
                    AdvertiseAttachActivity activity = activityRef.get();
                    if (ActivityUtils.isActivityInvalid(activity)) return;
                    activity.adInProgress = false;
                }
            };
        }

        // After 6 s the back key works again, even if the ad never reports back.
        ActivityNavigator.postDelayed(timeoutTask, 6 * 1000L);

        RewardAdvertiseHelper.isRewardAdPlayingUtilReward = true;

        // Clears the playing-until-reward flag after 30 s; a reward or an error cancels this task
        // and clears the flag at once, while a close leaves it scheduled.
        final DelayedTask delayResetPlayingRunnable = new DelayedTask() {
            @Override
            public void execute() {
                RewardAdvertiseHelper.isRewardAdPlayingUtilReward = false;
            }
        };
        ActivityNavigator.postDelayed(delayResetPlayingRunnable, 30 * 1000L);

        RewardVideoAdvertiseAdapter adapter = new RewardVideoAdvertiseAdapter(listener) {

            @Override
            public void onAdClose(AdInfo adInfo) {
                super.onAdClose(adInfo);

                AdvertiseHelper.recycleResult(rewardResult);

                rewardAdShowing = false;

                AdvertiseAttachActivity activity = activityRef.get();
                if (ActivityUtils.isActivityInvalid(activity)) return;

                activity.finishAdFlow();
            }

            @Override
            public void onAdError(AdError adError) {
                ActivityNavigator.cancel(delayResetPlayingRunnable);
                RewardAdvertiseHelper.isRewardAdPlayingUtilReward = false;

                rewardAdShowing = false;

                // The caller's listener receives the error wrapped in AdErrorWrapper rather than
                // the raw AdError.
                super.onAdError(new AdErrorWrapper(adError));

                AdvertiseHelper.recycleResult(rewardResult);

                AdvertiseAttachActivity activity = activityRef.get();
                if (ActivityUtils.isActivityInvalid(activity)) return;

                activity.finishAdFlow();
            }

            @Override
            public void onAdReward(AdInfo adInfo) {
                ActivityNavigator.cancel(delayResetPlayingRunnable);
                RewardAdvertiseHelper.isRewardAdPlayingUtilReward = false;

                super.onAdReward(adInfo);
            }
        };
        rewardAdShowing = true;

        ActivityNavigator.run(self, new Runnable() {
            @Override
            public void run() {
                // show2 runs through ActivityNavigator.run with this activity and uses the
                // adapter, so a close or an error ends the flow.
                rewardResult.show2(self, extras, adapter);
            }
        });
    }

    public final void finishAdFlow() {
        // Cancels the 6 s timeout so it cannot fire after finish.
        cancelTimeout();
        adInProgress = false;
        finish();
    }

    @Override
    public void onBackPressed() {
        if (adInProgress) {
            // 广告进行中不响应返回
            return;
        }

        super.onBackPressed();
    }

    /**
     * Static entry point that ends the flow of a given instance; the argument must not be null.
     */
    public static void finishActivity(AdvertiseAttachActivity activity){
        activity.finishAdFlow();
    }
}
