package com.tormelin;

import startup.SignPushHelper;

/**
 * The work done once per process when the home screen first comes up: the daily sign-in
 * reminder is set to the current push time (or taken away when it is off).
 */
public final class AppStartupTasks {
    private AppStartupTasks() {
    }

    public static void run() {
        SignPushHelper.updateSignNotification();
    }
}
