package com.tormelin.common;

import java.util.HashSet;
import java.util.Set;

/**
 * The tasks under way that take the user out of the app (a browse task's page): begun when the
 * user is sent away, ended when the task is decided.
 */
public final class TaskStateHelper {
    private static final Set<String> running = new HashSet<>();

    private TaskStateHelper() {
    }

    public static synchronized void begin(String task) {
        running.add(task);
    }

    public static synchronized void end(String task) {
        running.remove(task);
    }
}
