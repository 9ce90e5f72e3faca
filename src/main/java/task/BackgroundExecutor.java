package task;

import com.tormelin.net.utils.ExecutorHolder;

/**
 * Runs work off the main thread, on the app's shared executor.
 */
public final class BackgroundExecutor {
    private BackgroundExecutor() {
    }

    public static void execute(Runnable work) {
        ExecutorHolder.getExecutor().execute(work);
    }
}
