package com.tormelin.common.data;

/**
 * Hands out image loaders. They share one memory cache, one disk cache and one pause switch, so a
 * list may pause all loading while it scrolls.
 */
public class DrawablePulloverFactory {

    public static IDrawablePullover createDrawablePullover() {
        return new DrawablePullover();
    }

    /** Empties the shared memory cache (the disk cache stays). */
    public static void destroyCache() {
        DrawablePullover.clearMemory();
    }

    /** Loads for views wait until onResume. */
    public static void onPause() {
        DrawablePullover.setPaused(true);
    }

    public static void onResume() {
        DrawablePullover.setPaused(false);
    }
}
