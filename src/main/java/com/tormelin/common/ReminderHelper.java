package com.tormelin.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.tormelin.ApplicationInit;

/**
 * The app's reminders: where the user turns its notifications on.
 */
public final class ReminderHelper {
    private ReminderHelper() {
    }

    /**
     * Opens the system's notification settings of the app, or its app details where the system has
     * no such page.
     */
    public static void openNotificationSettings() {
        Context context = ApplicationInit.appContext;
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", context.getPackageName(), null));
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
