package app.voice.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.tormelin.R;
import com.tormelin.mainutil.mutil.NotificationUtil;

/**
 * What the app's custom notifications take from the system's own notifications; and the
 * notification of the audio book that plays: its chapter, its author, a play/pause button that
 * says what a tap does, and a close button, each button sending its PendingIntent.
 */
public class ChannelHelper {
    private final Context context;
    private final PendingIntent closeIntent;
    private final PendingIntent playIntent;
    private final int notificationId;
    private boolean playing;
    private String chapterName;
    private String authorName;

    /**
     * nextIntent: the player's notification has no next button (its one caller gives none).
     */
    public ChannelHelper(Context context, PendingIntent closeIntent, PendingIntent playIntent, PendingIntent nextIntent, int notificationId) {
        this.context = context;
        this.closeIntent = closeIntent;
        this.playIntent = playIntent;
        this.notificationId = notificationId;
    }

    /**
     * The colour of the system's notification titles, so that a custom view reads well on the
     * system's notification background; 0 when the theme gives none.
     */
    public static int getTextColor(Context context) {
        TypedArray a = context.obtainStyledAttributes(android.R.style.TextAppearance_Material_Notification_Title,
                new int[]{android.R.attr.textColor});
        try {
            return a.getColor(0, 0);
        } finally {
            a.recycle();
        }
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    /**
     * Shows the notification as the service's foreground notification; a tap on it sends
     * contentIntent.
     */
    public void show(Service service, PendingIntent contentIntent) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.voice_notification);
        views.setTextViewText(R.id.voice_notify_chapter, chapterName);
        NotificationUtil.applyTextColor(views, R.id.voice_notify_chapter, getTextColor(context));
        views.setViewVisibility(R.id.voice_notify_author, TextUtils.isEmpty(authorName) ? View.GONE : View.VISIBLE);
        views.setTextViewText(R.id.voice_notify_author, authorName);
        views.setTextViewText(R.id.voice_notify_play, context.getString(playing ? R.string.voice_pause : R.string.voice_play));
        views.setOnClickPendingIntent(R.id.voice_notify_play, playIntent);
        views.setOnClickPendingIntent(R.id.voice_notify_close, closeIntent);
        Notification notification = NotificationUtil.createBuilder(context)
                .setSmallIcon(R.drawable.icon)
                .setContentTitle(chapterName)
                .setContent(views)
                .setContentIntent(contentIntent)
                .setOngoing(playing)
                .setOnlyAlertOnce(true)
                .build();
        service.startForeground(notificationId, notification);
    }

    public void cancel() {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notificationId);
    }
}
