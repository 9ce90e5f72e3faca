package com.tormelin.mainutil.mutil;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.tormelin.R;

/**
 * Notifications posted by the app: their builder on the app's own channel, and the colours of
 * their custom views.
 */
public final class NotificationUtil {
    public static final String CHANNEL_ID = "app_notification";

    private NotificationUtil() {
    }

    /**
     * A builder on the app's channel, which is made on the first use where the system has
     * channels.
     */
    public static NotificationCompat.Builder createBuilder(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        context.getString(R.string.notification_channel_name), NotificationManager.IMPORTANCE_DEFAULT));
            }
        }
        return new NotificationCompat.Builder(context, CHANNEL_ID);
    }

    /**
     * A colour of 0 (none known) leaves the layout's own.
     */
    public static void applyTextColor(RemoteViews views, int viewId, int color) {
        if (color != 0) {
            views.setTextColor(viewId, color);
        }
    }
}
