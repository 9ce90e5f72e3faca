package concurrent;

import com.tormelin.net.utils.ExecutorHolder;

/**
 * Runs work off the main thread, on the app's shared background executor.
 */
public final class ActivityNavigator {
    private ActivityNavigator() {
    }

    public static void execute(Runnable work) {
        ExecutorHolder.getExecutor().execute(work);
    }
}
