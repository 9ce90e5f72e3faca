/*
 * Keeps a weak set of started activities under the class lock, filled by lifecycle callbacks that
 * hook registers once. Listeners are told only on the edges: the set going from empty to non-empty
 * gives true, and from non-empty to empty gives false. They are called outside the lock, on the
 * thread that delivered the lifecycle callback.
 */
package com.tormelin.mainutil;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.tormelin.ApplicationInit;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells its listeners when the app goes to the background (none of its screens is started any
 * more) and when it comes back. It counts the started screens from the app's lifecycle callbacks,
 * which it hooks on its first registration; a screen started before that is not counted, and its
 * stop is not either.
 */
public final class AppStateMonitor {
    public interface Listener {
        void onAppStateChanged(boolean foreground);
    }

    private static final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();
    private static boolean hooked;
    /**
     * Weak keys mean an activity that disappears without a stop callback is not kept alive by this
     * set.
     */
    private static final Set<Activity> started = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());

    private AppStateMonitor() {
    }

    public static void register(Listener listener) {
        if (listener == null) {
            return;
        }
        // hook does nothing until ApplicationInit.appContext is an Application, so each later
        // registration tries again.
        hook();
        // addIfAbsent means a listener registered twice is still told only once.
        listeners.addIfAbsent(listener);
    }

    public static void unregister(Listener listener) {
        listeners.remove(listener);
    }

    /**
     * Returns false before the hook, since nothing has been counted yet.
     */
    public static synchronized boolean isForeground() {
        return !started.isEmpty();
    }

    private static synchronized void hook() {
        if (hooked || !(ApplicationInit.appContext instanceof Application)) {
            return;
        }
        hooked = true;
        ((Application) ApplicationInit.appContext).registerActivityLifecycleCallbacks(new Callbacks());
    }

    static void onStarted(Activity activity) {
        boolean first;
        synchronized (AppStateMonitor.class) {
            // Only the empty-to-one step counts: A starting gives true, and B starting while A is
            // in the set gives false.
            first = started.isEmpty() && started.add(activity);
            started.add(activity);
        }
        if (first) {
            notifyListeners(true);
        }
    }

    static void onStopped(Activity activity) {
        boolean last;
        synchronized (AppStateMonitor.class) {
            // remove returns false for an activity that was never counted, so its stop cannot
            // signal the background.
            last = started.remove(activity) && started.isEmpty();
        }
        if (last) {
            notifyListeners(false);
        }
    }

    private static void notifyListeners(boolean foreground) {
        // The copy-on-write list iterates a snapshot, so a listener may unregister itself during
        // the loop.
        for (Listener listener : listeners) {
            listener.onAppStateChanged(foreground);
        }
    }

    private static final class Callbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityStarted(Activity activity) {
            onStarted(activity);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            onStopped(activity);
        }

        /**
         * Only start and stop affect the count; the other callbacks are left empty.
         */
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
