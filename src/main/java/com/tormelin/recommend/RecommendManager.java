package com.tormelin.recommend;

import android.app.Activity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The books already recommended on each screen, so that a screen recommends a book only once.
 * A screen's record goes with the screen; the home screen's end clears them all.
 */
public final class RecommendManager {
    public static final RecommendManager INSTANCE = new RecommendManager();

    private final Map<Integer, Set<String>> shown = new HashMap<>();

    private RecommendManager() {
    }

    /**
     * Records the book for the screen; false when the screen has recommended it already.
     */
    public synchronized boolean markShown(Activity activity, String bookId) {
        Integer key = System.identityHashCode(activity);
        Set<String> books = shown.get(key);
        if (books == null) {
            books = new HashSet<>();
            shown.put(key, books);
        }
        return books.add(bookId);
    }

    public synchronized void remove(Activity activity) {
        shown.remove(System.identityHashCode(activity));
    }

    public synchronized void clear() {
        shown.clear();
    }
}
