/*
 * observePayResult adds the listener to PayNotifier at once and registers an application-wide
 * lifecycle callback that waits for this one activity's destruction, then removes the listener and
 * unregisters itself.
 */
package com.tormelin.pay;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.tormelin.frame.pay.PayNotifier;

/**
 * Hands a screen's listener the pay results (PayNotifier) while the screen is open, and drops it
 * when the screen is destroyed.
 */
public final class PayObserver {
    private PayObserver() {
    }

    public static void observePayResult(final Activity activity, final PayNotifier.PayListener listener) {
        // A destroyed screen will not report onActivityDestroyed again, so a listener added for it
        // would never be removed.
        if (activity == null || listener == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        PayNotifier.addListener(listener);
        // Kept so the callback can unregister itself later.
        final Application application = activity.getApplication();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityDestroyed(Activity destroyed) {
                // The callback hears every activity of the app; only the very same instance
                // counts.
                if (destroyed == activity) {
                    PayNotifier.removeListener(listener);
                    // Without this the callback would stay registered and keep holding the
                    // activity.
                    application.unregisterActivityLifecycleCallbacks(this);
                }
            }

            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }
        });
    }
}
