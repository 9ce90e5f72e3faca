package com.tormelin.frame.activity;

import android.app.Activity;
import android.app.Application;

/**
 * The app's activity lifecycle callbacks, with one more hook: onActivityInit, which the app's own
 * activities call at the very start of onCreate, before the framework's callbacks run.
 */
public interface ActivityLifecycleListener extends Application.ActivityLifecycleCallbacks {
    void onActivityInit(Activity activity);
}
