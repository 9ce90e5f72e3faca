package com.tormelin.bookread.text;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the open readers that the reading configuration changed, so that they reset their
 * statistics and load the chapter again.
 */
public final class ConfigChangeNotifier {
    public interface Listener {
        void onChanged();
    }

    private static final ConfigChangeNotifier INSTANCE = new ConfigChangeNotifier();

    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();

    private ConfigChangeNotifier() {
    }

    public static ConfigChangeNotifier getInstance() {
        return INSTANCE;
    }

    public void addListener(Listener listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public void notifyChanged() {
        for (Listener listener : listeners) {
            listener.onChanged();
        }
    }
}
