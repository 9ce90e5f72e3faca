/*
 * Null-guarded wrappers over a view's message queue, so callers may pass a missing view or task
 * without checking first.
 */
package views;

import android.view.View;

/**
 * Posts tasks on a view: delayed, cancelled, or run once the view is attached.
 */
public final class ActivityNavigator {
    private ActivityNavigator() {
    }

    public static void postDelayed(View view, Runnable task, long delayMillis) {
        if (view != null && task != null) {
            view.postDelayed(task, delayMillis);
        }
    }

    public static void cancel(View view, Runnable task) {
        if (view != null && task != null) {
            view.removeCallbacks(task);
        }
    }

    public static void runWhenAttached(View view, Runnable task) {
        if (view == null || task == null) {
            return;
        }
        // An attached view runs the task at once on the calling thread; a detached one queues it
        // with post, which runs it once the view is attached.
        if (view.isAttachedToWindow()) {
            task.run();
        } else {
            view.post(task);
        }
    }
}
