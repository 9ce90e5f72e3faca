package tracker;

import android.app.Activity;

import com.tormelin.tracking.PageTrack;

import java.util.ArrayList;
import java.util.List;

/**
 * The page path for analytics: the page ids of the screens the user opened, newest last, taken
 * from their page annotation. Screens without one are not pages.
 */
public final class ActivityTracker {
    public static final ActivityTracker INSTANCE = new ActivityTracker();
    public static final int MAX_PATH = 10;

    private final List<String> path = new ArrayList<>();

    private ActivityTracker() {
    }

    public synchronized void onCreate(Activity activity) {
        String pageId = pageIdOf(activity.getClass());
        if (pageId == null) {
            return;
        }
        path.add(pageId);
        if (path.size() > MAX_PATH) {
            path.remove(0);
        }
    }

    /**
     * The page id of the screen's annotation; the code names it PageTrack, PageIdTrack (in three
     * packages) or TrackPage.
     */
    private static String pageIdOf(Class<?> screen) {
        PageTrack pageTrack = screen.getAnnotation(PageTrack.class);
        if (pageTrack != null) {
            return pageTrack.pageId();
        }
        pagetrack.PageIdTrack pageIdTrack = screen.getAnnotation(pagetrack.PageIdTrack.class);
        if (pageIdTrack != null) {
            return pageIdTrack.pageId();
        }
        track.PageIdTrack idTrack = screen.getAnnotation(track.PageIdTrack.class);
        if (idTrack != null) {
            return idTrack.pageId();
        }
        analytics.PageIdTrack analyticsTrack = screen.getAnnotation(analytics.PageIdTrack.class);
        if (analyticsTrack != null) {
            return analyticsTrack.pageId();
        }
        pagestat.TrackPage trackPage = screen.getAnnotation(pagestat.TrackPage.class);
        return trackPage == null ? null : trackPage.pageId();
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
