package tracker;

import android.app.Activity;

import com.tormelin.tracking.PageTrack;

import analytics.PageIdTrack;

import java.util.ArrayList;
import java.util.List;

/**
 * The page path for analytics: the page ids of the screens the user opened, newest last, taken
 * from their PageTrack (or PageIdTrack) annotation. Screens without one are not pages.
 */
public final class ActivityTracker {
    public static final ActivityTracker INSTANCE = new ActivityTracker();
    public static final int MAX_PATH = 10;

    private final List<String> path = new ArrayList<>();

    private ActivityTracker() {
    }

    public synchronized void onCreate(Activity activity) {
        PageTrack track = activity.getClass().getAnnotation(PageTrack.class);
        PageIdTrack idTrack = activity.getClass().getAnnotation(PageIdTrack.class);
        if (track == null && idTrack == null) {
            return;
        }
        path.add(track != null ? track.pageId() : idTrack.pageId());
        if (path.size() > MAX_PATH) {
            path.remove(0);
        }
    }

    /**
     * The page the user came from to the newest one, or null.
     */
    public synchronized String getPreviousPageId() {
        return path.size() < 2 ? null : path.get(path.size() - 2);
    }

    public synchronized String getCurrentPageId() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }
}
