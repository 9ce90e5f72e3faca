package listennotify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.tormelin.R;

/**
 * The notification of a book being read aloud: the book as title, the chapter as text, a play or
 * pause button and a stop button that the reader hears as broadcasts, and a tap that opens the
 * reader again.
 */
public class ListenNotification {
    public static final String CHANNEL = "listen_book";

    private final Context context;
    private final PendingIntent stopIntent;
    private final PendingIntent playIntent;
    private final PendingIntent openIntent;
    private final int notifyId;

    public String title;
    public String content;
    public boolean playing;

    public ListenNotification(Context context, PendingIntent stopIntent, PendingIntent playIntent,
                              PendingIntent openIntent, int notifyId) {
        this.context = context.getApplicationContext();
        this.stopIntent = stopIntent;
        this.playIntent = playIntent;
        this.openIntent = openIntent;
        this.notifyId = notifyId;
    }

    /**
     * Posts the notification; cover is shown beside the text when given, and contentIntent, when
     * given, takes the place of the open intent.
     */
    public Notification show(Bitmap cover, PendingIntent contentIntent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(CHANNEL) == null) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL,
                    context.getString(R.string.listen_channel_name), NotificationManager.IMPORTANCE_LOW));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(R.drawable.icon)
                .setContentTitle(title)
                .setContentText(content)
                .setContentIntent(contentIntent != null ? contentIntent : openIntent)
                .setOngoing(playing)
                .setOnlyAlertOnce(true)
                .addAction(0, context.getString(playing ? R.string.listen_pause : R.string.listen_play), playIntent)
                .addAction(0, context.getString(R.string.listen_stop), stopIntent);
        if (cover != null) {
            builder.setLargeIcon(cover);
        }
        Notification notification = builder.build();
        manager.notify(notifyId, notification);
        return notification;
    }
}
