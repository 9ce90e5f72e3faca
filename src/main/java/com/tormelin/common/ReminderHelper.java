package com.tormelin.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;

import com.tormelin.ApplicationInit;
import com.tormelin.R;
import com.tormelin.home.PermissionNotificationDialog;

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

    public interface ReminderListener {
        void onConfirmed();
    }

    /**
     * After a book went onto the shelf (scene 1) and the like: asks the user to turn the app's
     * notifications on, to hear of the book's updates; the listener hears when the prompt is
     * closed. Where the notifications are on already (and always is false) no prompt shows and the
     * listener hears it at once.
     */
    public static void showReminder(Activity activity, int scene, boolean always, final ReminderListener listener) {
        boolean enabled = NotificationManagerCompat.from(ApplicationInit.appContext).areNotificationsEnabled();
        if (activity == null || activity.isFinishing() || (enabled && !always)) {
            if (listener != null) {
                listener.onConfirmed();
            }
            return;
        }
        // The app's own prompt, where the screen can host it; a plain dialog otherwise.
        if (!enabled && PermissionNotificationDialog.showWithCallbacks(activity,
                scene == 1 ? PermissionNotificationDialog.SCENE_ADD_SHELF : PermissionNotificationDialog.SCENE_ENABLE,
                ReminderHelper::openNotificationSettings, listener == null ? null : listener::onConfirmed)) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setMessage(scene == 1 ? R.string.w5_g7_reminder_shelf : R.string.w5_g7_reminder_update);
        if (enabled) {
            builder.setPositiveButton(android.R.string.ok, null);
        } else {
            builder.setPositiveButton(R.string.w5_g7_reminder_open, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    openNotificationSettings();
                }
            }).setNegativeButton(android.R.string.cancel, null);
        }
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                    listener.onConfirmed();
                }
            }
        }).show();
    }
}
