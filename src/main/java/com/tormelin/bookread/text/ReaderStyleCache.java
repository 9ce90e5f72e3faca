package com.tormelin.bookread.text;

import android.app.Activity;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * The reading styles resolved for each open reader screen. A screen's entry goes when the screen
 * is destroyed; all go when the app's resources change (skin, night mode, language), so that each
 * is resolved again from the new resources.
 */
public final class ReaderStyleCache {
    private static final Map<Activity, Object> styles = new WeakHashMap<>();

    private ReaderStyleCache() {
    }

    public static synchronized void remove(Activity activity) {
        styles.remove(activity);
    }

    public static synchronized void reload() {
        styles.clear();
    }
}
