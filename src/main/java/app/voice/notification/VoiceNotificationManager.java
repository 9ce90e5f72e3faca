/*
 * Owns the playback notification of a voice service. It builds the button intents for a
 * ChannelHelper, listens for their broadcasts through a receiver tied to the VoicePlayer, and
 * refreshes or removes the notification. update pushes play state and names into the notifier and
 * shows it with a fresh content intent. register must come before unregister, because
 * Context.unregisterReceiver throws for a receiver that is not registered.
 */
package app.voice.notification;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.tormelin.realvoice.RealVoiceActivity;
import com.tormelin.realvoice.notify.RealVoiceServiceReceiver;
import com.tormelin.realvoice.service.VoicePlayer;

import receiver.ReceiverCompat;

public class VoiceNotificationManager {

    public final static int NOTIFICATION_ID = 123322;

    public Service service;
    public ChannelHelper notifier;
    public RealVoiceServiceReceiver receiver;

    public VoiceNotificationManager(Service service, VoicePlayer voicePlayer) {
        this.service = service;
        this.receiver = new RealVoiceServiceReceiver(voicePlayer);

        Context applicationContext = service.getApplicationContext();

        // One intent object serves both buttons, with its extra changed between the two
        // getBroadcast calls. The distinct request codes 2 and 3 keep the two PendingIntents
        // separate, so FLAG_UPDATE_CURRENT on the second does not overwrite the first one's extra.
        Intent intent = new Intent("com.reader.notifications.intent.action.ButtonClick");

        intent.putExtra("INTENT_BUTTONID_TAG", 2);
        PendingIntent preIntent = PendingIntent.getBroadcast(applicationContext, 2,
                intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        intent.putExtra("INTENT_BUTTONID_TAG", 3);
        PendingIntent closeIntent = PendingIntent.getBroadcast(applicationContext,
                3, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // The ChannelHelper receives NOTIFICATION_ID + 1, that is 123323, together with the close
        // and previous intents.
        this.notifier = new ChannelHelper(applicationContext, closeIntent, preIntent, null, NOTIFICATION_ID + 1);
    }

    public void stop() {
        if (service != null) {
            // Removes the foreground status and its notification before the notifier cancels its
            // own.
            service.stopForeground(true);
        }
        notifier.cancel();
    }

    public PendingIntent createContentIntent(String bookId, boolean isBookBuy) {
        Context applicationContext = service.getApplicationContext();

        Intent notificationIntent = new Intent(applicationContext, RealVoiceActivity.class);
        notificationIntent.putExtra(RealVoiceActivity.EXTRA_IS_BOOK_BUY, isBookBuy);
        notificationIntent.putExtra(RealVoiceActivity.EXTRA_BOOK_ID, bookId);
        // CLEAR_TOP with SINGLE_TOP brings an existing RealVoiceActivity to the front and, when it
        // is on top, delivers the intent through onNewIntent instead of stacking a new instance.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // The fixed request code 1 with FLAG_UPDATE_CURRENT means each call replaces the extras of
        // the earlier content intent rather than creating a separate one.
        return PendingIntent.getActivity(applicationContext, 1, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * 更新通知的播放状态、章节名、作者名和点击跳转
     */
    public void update(String cacheBookName, String cacheAuthorName, String cacheChapterName, boolean isPlay, boolean isBookBuy) {
        notifier.setPlaying(isPlay);
        notifier.setChapterName(cacheChapterName);
        notifier.setAuthorName(cacheAuthorName);
        notifier.show(service, createContentIntent(cacheBookName, isBookBuy));
    }


    public void register() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.reader.notifications.intent.action.ButtonClick");
        // The filter matches the same action as the button intents built in the constructor, so
        // their broadcasts reach the receiver.
        ReceiverCompat.register(service, receiver, intentFilter, false);
    }

    public void unregister() {
        service.unregisterReceiver(receiver);
    }
}
