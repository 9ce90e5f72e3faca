/*
 * Forwards activity lifecycle events to the app's startup, tracking, advertising, recommendation
 * and sharing helpers. Start, resume and stop are also relayed to a process observer that answers
 * whether the app is in the foreground. Init, pre-create and create each call
 * ApplicationInit.ensureInit first, so the application is set up before anything else touches an
 * activity. The resumed state is mirrored into the static LoadingIndicator.activityResumed flag,
 * which is set on resume and cleared on pause. The observer may be null, and every use of it is
 * guarded.
 */
package com.tormelin;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.startup.ActivityMonitor;
import app.startup.StartupTracker;
import app.tracking.LiveActivities;
import com.tormelin.advertise.AdvertiseHelper;
import com.tormelin.common.ActivityFilter;
import com.tormelin.common.ActivityHelper;
import com.tormelin.common.SmartBarUtils;
import com.tormelin.common.guide.Guide2Activity;
import com.tormelin.frame.activity.AbsActivityGroup;
import com.tormelin.frame.activity.ActivityLifecycleListener;
import com.tormelin.frame.activity.BaseActivity;
import com.tormelin.home.Changdu;
import com.tormelin.recommend.RecommendManager;
import com.tormelin.share.ShareDownUpActivity;
import com.tormelin.zone.ZoneState;
import delegate.AppCompatDelegateManager;
import helper.DimenUtils;
import log.ErrorLogger;
import resources.LoadingIndicator;
import tracker.ActivityTracker;

public class ActivityLifecycleHandler implements ActivityLifecycleListener {
    public final MyProcessLifeObserver myProcessObserver;

    public ActivityLifecycleHandler(MyProcessLifeObserver observer) {
        myProcessObserver = observer;
    }

    /**
     * setImportantForAutofill exists only from API 26, hence the early return on older systems.
     * The decor-view flag keeps autofill away from the whole window of BaseActivity and
     * AbsActivityGroup screens.
     */
    public final void fixAutofill(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
            return;

        boolean b = (activity instanceof BaseActivity) || (activity instanceof AbsActivityGroup);
        if (b) {
            activity.getWindow().getDecorView().setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        }
    }

    public boolean isAppInForeground() {
        // Reports false when no observer was supplied.
        return myProcessObserver != null && myProcessObserver.isForeground();
    }

    @Override
    public void onActivityInit(Activity activity) {
        ApplicationInit.ensureInit(ApplicationInit.application, true);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        ApplicationInit.ensureInit(ApplicationInit.application, true);

        AppCompatDelegateManager.INSTANCE.apply(activity);
        DimenUtils.initActivity(activity);
        ActivityTracker.INSTANCE.onCreate(activity);
        LiveActivities.attach(activity);

        // Only a fresh Changdu creation resets ZoneState; a Changdu recreated from saved state
        // keeps it.
        if (activity instanceof Changdu && savedInstanceState == null) {
            ZoneState.reset();
        }
        ActivityHelper.refresh();

        // Autofill setup failures are logged rather than thrown, so they cannot abort activity
        // creation.
        try {
            fixAutofill(activity);
        } catch (Throwable ex) {
            ErrorLogger.logError(ex);
        }
    }

    @Override
    public void onActivityPreCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        ApplicationInit.ensureInit(ApplicationInit.application, true);
        AppCompatDelegateManager.INSTANCE.apply(activity);
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Guide2Activity leaves recommendations alone. Destroying Changdu clears them all; any
        // other BaseActivity removes only its own.
        if (!(activity instanceof Guide2Activity)) {
            if (activity instanceof Changdu) {
                RecommendManager.INSTANCE.clear();
            } else if (activity instanceof BaseActivity) {
                RecommendManager.INSTANCE.remove(activity);
            }
        }
        LiveActivities.detach(activity);
        AdvertiseHelper.onActivityDestroyed(activity);

        // Activities that ActivityFilter excludes skip share handling here. The same filter gates
        // ActivityMonitor.onResume.
        if (!ActivityFilter.isExcluded(activity)) {
            ShareDownUpActivity.onActivityDestroyed(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // When switching screens, the old activity pauses before the new one resumes, so the flag
        // ends up true.
        LoadingIndicator.activityResumed = false;
        ActivityMonitor.onPause(activity);
        AdvertiseHelper.onActivityPaused(activity);
    }


    @Override
    public void onActivityResumed(Activity activity) {
        if (myProcessObserver != null) {
            myProcessObserver.onActivityResumed(activity);
        }
        SmartBarUtils.getDisplayCutOutSize(activity);
        LoadingIndicator.activityResumed = true;
        AdvertiseHelper.onActivityResumed(activity);

        if (!ActivityFilter.isExcluded(activity)) {
            ActivityMonitor.onResume(activity);
        }
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
        StartupTracker.onStart();

        if (myProcessObserver != null) {
            myProcessObserver.onActivityStarted(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (myProcessObserver != null) {
            myProcessObserver.onActivityStopped(activity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
