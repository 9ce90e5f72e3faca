package app.navigation;

import android.content.Context;

import com.tormelin.ApplicationInit;
import com.tormelin.net.utils.ExecutorHolder;

/**
 * The application context and a background runner for pay screens' helpers.
 */
public final class ActivityNavigator {
    public static final Context appContext = ApplicationInit.appContext;

    private ActivityNavigator() {
    }

    public static void runAsync(Runnable task) {
        ExecutorHolder.getExecutor().execute(task);
    }
}
