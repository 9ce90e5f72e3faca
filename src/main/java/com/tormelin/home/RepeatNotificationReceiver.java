/*
 * Builds and posts a local reminder notification whenever the broadcast carries a non-zero
 * notification_flag extra. The notification uses a custom layout with the app icon and a formatted
 * text, and tapping it opens Guide2Activity with the app name and text as extras.
 */
package com.tormelin.home;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.tormelin.R;
import com.tormelin.common.guide.Guide2Activity;
import com.tormelin.mainutil.mutil.NotificationUtil;

import app.voice.notification.ChannelHelper;

import resource.TextFormatter;

public class RepeatNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        int flag = intent.getIntExtra("notification_flag", 0);
        if (flag == 0)
            return;

        NotificationManager weNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels any earlier reminder posted under the same id that notify uses below.
        weNotificationManager.cancel(1236);

        String appName = context.getString(R.string.app_name);
        String pushText = TextFormatter.format(R.string.local_notification_text, appName);

        RemoteViews p = new RemoteViews(context.getPackageName(), R.layout.local_notification_layout);
        p.setImageViewResource(R.id.image, R.drawable.icon);
        p.setTextViewText(R.id.text, pushText);
        NotificationUtil.applyTextColor(p, R.id.text, ChannelHelper.getTextColor(context));

        Intent i = new Intent(context, Guide2Activity.class); // 通知栏点击跳转
        i.addCategory(Intent.CATEGORY_LAUNCHER);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        i.putExtra("push_title", appName);
        i.putExtra("push_text", pushText);
        // The request code is 0 and no update flag is set, so an existing matching pending intent
        // keeps its old extras.
        PendingIntent pi = PendingIntent.getActivity(context, 0, i, PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = NotificationUtil.createBuilder(context);
        builder.setSmallIcon(R.drawable.icon);
        builder.setTicker(pushText);
        builder.setContentTitle(appName);
        builder.setContentIntent(pi);
        builder.setContent(p);
        Notification n = builder.build();
        // Assigning the flags replaces whatever the builder set, leaving auto-cancel, alert-once
        // and show-lights as the only flags.
        n.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONLY_ALERT_ONCE | Notification.FLAG_SHOW_LIGHTS;

        weNotificationManager.notify(1236, n);
    }


}
