package com.tormelin.notification;

import startup.SignPushHelper;

/**
 * The app's own notifications: refresh sets them again from the settings as they stand.
 */
public final class NotificationHelper {
    public static final NotificationHelper INSTANCE = new NotificationHelper();

    private NotificationHelper() {
    }

    /** Sets the daily sign-in reminder again (or takes it away) from the current settings. */
    public void refresh() {
        SignPushHelper.updateSignNotification();
    }
}
