package threading;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.os.SystemClock;

import com.tormelin.net.utils.ExecutorHolder;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Moves work between the main thread and the background for a screen: work for a screen is
 * dropped when the screen is gone by the time it runs. Work posted to the main thread carries a
 * tag (the empty tag unless given), and cancelTag drops whatever of it is still waiting.
 */
public final class ActivityNavigator {
    public static final String DEFAULT_TAG = "";

    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static final Map<String, Object> tokens = new HashMap<>();

    private ActivityNavigator() {
    }

    private static synchronized Object token(String tag) {
        Object token = tokens.get(tag);
        if (token == null) {
            token = new Object();
            tokens.put(tag, token);
        }
        return token;
    }

    /**
     * Runs the work on the main thread later, if the screen is still there then.
     */
    public static void postToUi(Activity activity, final Runnable work) {
        if (ActivityChecker.isInvalid(activity)) {
            return;
        }
        final WeakReference<Activity> ref = new WeakReference<>(activity);
        handler.postAtTime(new Runnable() {
            @Override
            public void run() {
                if (!ActivityChecker.isInvalid(ref.get())) {
                    work.run();
                }
            }
        }, token(DEFAULT_TAG), SystemClock.uptimeMillis());
    }

    /**
     * Runs the work on the main thread, at once when called there, if the screen is still there.
     */
    public static void runOnUi(Activity activity, Runnable work) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (!ActivityChecker.isInvalid(activity)) {
                work.run();
            }
        } else {
            postToUi(activity, work);
        }
    }

    /**
     * Runs the work on the main thread once it has nothing else to do.
     */
    public static void runOnIdle(final Runnable work) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                    @Override
                    public boolean queueIdle() {
                        work.run();
                        return false;
                    }
                });
            }
        });
    }

    /**
     * Runs the work on the shared background executor.
     */
    public static void execute(Runnable work) {
        ExecutorHolder.getExecutor().execute(work);
    }

    public static void cancelTag(String tag) {
        handler.removeCallbacksAndMessages(token(tag == null ? DEFAULT_TAG : tag));
    }
}
