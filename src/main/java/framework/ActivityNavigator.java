package framework;

import android.view.View;

/**
 * Ties work to a view: it runs on the main thread once the view is attached, and is dropped
 * when unregistered first.
 */
public final class ActivityNavigator {
    private ActivityNavigator() {
    }

    public static void register(View view, Runnable task) {
        if (view != null && task != null) {
            view.post(task);
        }
    }

    public static void unregister(View view, Runnable task) {
        if (view != null && task != null) {
            view.removeCallbacks(task);
        }
    }
}
