package app.tracking;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's screens that are alive, in the order they were created: attached at creation,
 * detached at destruction. Error reports and loads that need a screen ask it for the newest one.
 */
public final class LiveActivities {
    private static final List<WeakReference<Activity>> activities = new ArrayList<>();

    private LiveActivities() {
    }

    public static synchronized void attach(Activity activity) {
        activities.add(new WeakReference<>(activity));
    }

    public static synchronized void detach(Activity activity) {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity a = activities.get(i).get();
            if (a == null || a == activity) {
                activities.remove(i);
            }
        }
    }

    /**
     * The newest screen that is not finishing, or null.
     */
    public static synchronized Activity current() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity a = activities.get(i).get();
            if (a == null) {
                activities.remove(i);
            } else if (!a.isFinishing()) {
                return a;
            }
        }
        return null;
    }

    public static Activity get() {
        return current();
    }
}
