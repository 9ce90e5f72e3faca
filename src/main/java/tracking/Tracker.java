package tracking;

import com.tormelin.ApplicationInit;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import app.tracking.Analytics;

/**
 * Reports each chapter read (key "bookId_chapterIndex") once per process.
 */
public final class Tracker {
    private static final Tracker instance = new Tracker();

    private final Set<String> recorded = Collections.synchronizedSet(new HashSet<>());

    private Tracker() {
    }

    public static Tracker getInstance() {
        return instance;
    }

    /**
     * Reports key the first time it is given; false when it was already reported.
     */
    public boolean record(String key) {
        if (key == null || !recorded.add(key)) {
            return false;
        }
        Map<String, String> params = new HashMap<>();
        params.put("chapter", key);
        Analytics.getInstance().logEvent(ApplicationInit.appContext, "chapter_read", params);
        return true;
    }
}
