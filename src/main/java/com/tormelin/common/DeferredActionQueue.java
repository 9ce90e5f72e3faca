package com.tormelin.common;

import androidx.annotation.NonNull;

import com.tormelin.ApplicationInit;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds actions that come in before the app's start has run (ApplicationInit.runInitTask) and
 * runs them, in the order they came, once it has. While held, a second action under the same key
 * replaces the first, so a link delivered twice runs once.
 */
public final class DeferredActionQueue {
    private static final Map<String, DeferredAction> PENDING = new LinkedHashMap<>();

    private DeferredActionQueue() {
    }

    public interface DeferredAction {
        @NonNull
        String getAction();

        void execute();
    }

    /**
     * Returns true when the action was taken into the queue; the caller must then not run it.
     */
    public static boolean deferIfNeeded(@NonNull String key, @NonNull DeferredAction action) {
        synchronized (PENDING) {
            if (ApplicationInit.isInitTaskDone()) {
                return false;
            }
            PENDING.remove(key);
            PENDING.put(key, action);
            return true;
        }
    }

    /**
     * Runs and clears what waits; called when the start has run.
     */
    public static void runPending() {
        DeferredAction[] actions;
        synchronized (PENDING) {
            actions = PENDING.values().toArray(new DeferredAction[0]);
            PENDING.clear();
        }
        for (DeferredAction action : actions) {
            action.execute();
        }
    }
}
