package popup;

import android.app.Activity;
import android.util.Pair;

import java.util.ArrayDeque;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The pop-ups of a screen, one at a time: a pop-up added while another is on shows when that one
 * is finished (onPopupFinished).
 */
public final class PopupQueue {
    private static final Map<Activity, Class<?>> SHOWING = new WeakHashMap<>();
    private static final Map<Activity, ArrayDeque<Pair<Class<?>, Runnable>>> WAITING = new WeakHashMap<>();

    private PopupQueue() {
    }

    /** Shows the pop-up (show runs) now when none is on over activity, else after those before it. */
    public static void add(Activity activity, Class<?> popup, Runnable show) {
        synchronized (PopupQueue.class) {
            if (SHOWING.get(activity) != null) {
                ArrayDeque<Pair<Class<?>, Runnable>> waiting = WAITING.get(activity);
                if (waiting == null) {
                    waiting = new ArrayDeque<>();
                    WAITING.put(activity, waiting);
                }
                waiting.add(new Pair<Class<?>, Runnable>(popup, show));
                return;
            }
            SHOWING.put(activity, popup);
        }
        show.run();
    }

    /** The pop-up is done (closed, or not shown after all): the next one waiting shows. */
    public static void onPopupFinished(Class<?> popup, Activity activity) {
        Pair<Class<?>, Runnable> next;
        synchronized (PopupQueue.class) {
            if (SHOWING.get(activity) != popup) {
                return;
            }
            ArrayDeque<Pair<Class<?>, Runnable>> waiting = WAITING.get(activity);
            next = waiting == null ? null : waiting.poll();
            if (next == null) {
                SHOWING.remove(activity);
                return;
            }
            SHOWING.put(activity, next.first);
        }
        next.second.run();
    }
}
