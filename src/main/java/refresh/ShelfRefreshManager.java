/*
 * Forwards each change notice from BookShelfUtils.shelfObservable to the registered shelf
 * listeners. It observes that observable only while at least one listener is registered, and its
 * own lock guards both the list and the observing flag.
 */
package refresh;

import com.tormelin.bookshelf.BookShelfUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * Tells the shelf screens that the shelf's books changed (the shelf's change news), so that they
 * read it again.
 */
public final class ShelfRefreshManager implements Observer {
    public static final ShelfRefreshManager INSTANCE = new ShelfRefreshManager();

    private final List<ShelfRefreshListener> listeners = new ArrayList<>();
    /**
     * True while registered on the observable, so it is added there at most once.
     */
    private boolean observing;

    private ShelfRefreshManager() {
    }

    /**
     * Whether the shelf's change news can be heard.
     */
    public boolean isEnabled() {
        return BookShelfUtils.shelfObservable != null;
    }

    public synchronized void addListener(ShelfRefreshListener listener) {
        if (listener == null || listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        if (!observing) {
            observing = true;
            // This reads shelfObservable directly, so check isEnabled first wherever it may be
            // null.
            BookShelfUtils.shelfObservable.addObserver(this);
        }
    }

    public synchronized void removeListener(ShelfRefreshListener listener) {
        listeners.remove(listener);
        if (listeners.isEmpty() && observing) {
            observing = false;
            BookShelfUtils.shelfObservable.deleteObserver(this);
        }
    }

    @Override
    public void update(Observable o, Object arg) {
        // Listeners are called from a copy taken under the lock. A listener can then add or remove
        // itself during onRefresh without a ConcurrentModificationException, and the lock is not
        // held while it runs.
        List<ShelfRefreshListener> copy;
        synchronized (this) {
            copy = new ArrayList<>(listeners);
        }
        for (ShelfRefreshListener listener : copy) {
            listener.onRefresh();
        }
    }
}
