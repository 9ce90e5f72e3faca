package com.tormelin.home;

/**
 * Whether the home screen is up and may take links and start work.
 */
public final class HomeState {
    public static volatile boolean ready;

    private HomeState() {
    }

    /**
     * Reads the state at a launch: ready while a home screen is still alive.
     */
    public static void init() {
        ready = Changdu.instance != null;
    }
}
