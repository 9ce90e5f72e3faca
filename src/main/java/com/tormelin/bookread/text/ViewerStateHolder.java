package com.tormelin.bookread.text;

import java.util.HashMap;
import java.util.Map;

/**
 * Values that the open viewer keeps for the length of its life, by name; cleared when the viewer
 * is destroyed, so that the next book starts without them.
 */
public final class ViewerStateHolder {
    private static final ViewerStateHolder INSTANCE = new ViewerStateHolder();

    private final Map<String, Object> values = new HashMap<>();

    private ViewerStateHolder() {
    }

    public static ViewerStateHolder getInstance() {
        return INSTANCE;
    }

    public synchronized void clear() {
        values.clear();
    }
}
