package chapterrefresh;

import com.tormelin.ApplicationInit;
import com.tormelin.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the readers that want to hear of changed chapters. It holds them weakly: a reader keeps its
 * own listener, and a gone reader drops out. Built with res/values chapter_refresh_enabled.
 */
public final class ChapterRefreshManager {
    public static final ChapterRefreshManager INSTANCE = new ChapterRefreshManager();

    private final List<WeakReference<ChapterRefreshListener>> listeners = new ArrayList<>();

    private ChapterRefreshManager() {
    }

    public boolean isEnabled() {
        return ApplicationInit.appContext.getResources().getBoolean(R.bool.chapter_refresh_enabled);
    }

    public synchronized void addListener(ChapterRefreshListener listener) {
        for (int i = listeners.size() - 1; i >= 0; i--) {
            if (listeners.get(i).get() == null) {
                listeners.remove(i);
            }
        }
        listeners.add(new WeakReference<>(listener));
    }

    /** The reader closes: it hears no more. */
    public synchronized void removeListener(ChapterRefreshListener listener) {
        for (int i = listeners.size() - 1; i >= 0; i--) {
            ChapterRefreshListener held = listeners.get(i).get();
            if (held == null || held == listener) {
                listeners.remove(i);
            }
        }
    }
}
