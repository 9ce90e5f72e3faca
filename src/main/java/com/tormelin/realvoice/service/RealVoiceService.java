package com.tormelin.realvoice.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import app.voice.notification.VoiceNotificationManager;
import audio.ChapterInfo;

/**
 * Keeps the notification of the audio book that plays (VoiceNotificationManager) while the
 * player's screen (RealVoiceActivity) plays it: show after each change of the player's state,
 * hide when it is done. The notification's buttons drive the player through the manager's
 * receiver.
 */
public class RealVoiceService extends Service {
    /** The player whose state the notification shows; set by show, cleared by hide. */
    public static VoicePlayer player;

    private VoiceNotificationManager notification;

    public static void show(Context context, VoicePlayer player) {
        RealVoiceService.player = player;
        context.startService(new Intent(context, RealVoiceService.class));
    }

    public static void hide(Context context) {
        player = null;
        context.stopService(new Intent(context, RealVoiceService.class));
    }

    @Override
    public void onCreate() {
        super.onCreate();
        notification = new VoiceNotificationManager(this, player);
        notification.register();
    }

    /**
     * The manager's first argument is the book id that a tap on the notification reopens; the
     * back end gives no author, so that line stays empty.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        VoicePlayer current = player;
        if (current == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        ChapterInfo chapter = current.getChapterInfo();
        String chapterName = chapter == null ? current.getBookTitle() : chapter.chapter.name;
        notification.update(current.getBookId(), null, chapterName, current.isPlaying(), false);
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        notification.unregister();
        notification.stop();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
