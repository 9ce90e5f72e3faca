package task;

import startup.SignPushHelper;

/**
 * The user's daily task, the sign-in: checked again when a screen comes back, so that its reminder
 * stands at the push time of the info just asked for, or is gone when the user signed in today.
 */
public final class TaskManager {
    private TaskManager() {
    }

    public static void check() {
        SignPushHelper.updateSignNotification();
    }
}
