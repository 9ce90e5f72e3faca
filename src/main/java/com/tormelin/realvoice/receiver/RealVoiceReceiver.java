package com.tormelin.realvoice.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.tormelin.realvoice.notify.RealVoiceServiceReceiver;

/**
 * Lets a reader hear the audio-book player: the player announces each play, pause and stop
 * (notifyState), and the receiver passes it to its callback, so that the reader stops reading
 * aloud while a recording plays. stop asks the player to stop, through the notification's stop
 * button action.
 */
public class RealVoiceReceiver extends BroadcastReceiver {
    public static final String ACTION_STATE = "com.tormelin.realvoice.VOICE_STATE";
    public static final String EXTRA_STATE = "state";
    public static final int STATE_PLAY = 1;
    public static final int STATE_PAUSE = 2;
    public static final int STATE_STOP = 3;

    public interface Callback {
        void onPlay();

        void onPause();

        void onStop();
    }

    private final Context context;
    private Callback callback;
    private boolean registered;

    public RealVoiceReceiver(Context context, Callback callback) {
        this.context = context.getApplicationContext();
        this.callback = callback;
        LocalBroadcastManager.getInstance(this.context).registerReceiver(this, new IntentFilter(ACTION_STATE));
        registered = true;
    }

    /**
     * Announces the audio-book player's state to the readers that listen.
     */
    public static void notifyState(Context context, int state) {
        Intent intent = new Intent(ACTION_STATE);
        intent.putExtra(EXTRA_STATE, state);
        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Callback target = callback;
        if (target == null) {
            return;
        }
        switch (intent.getIntExtra(EXTRA_STATE, 0)) {
            case STATE_PLAY:
                target.onPlay();
                break;
            case STATE_PAUSE:
                target.onPause();
                break;
            case STATE_STOP:
                target.onStop();
                break;
        }
    }

    /**
     * Asks the audio-book player to stop, as its notification's stop button does.
     */
    public void stop() {
        Intent intent = new Intent(RealVoiceServiceReceiver.ACTION_BUTTON_CLICK);
        intent.setPackage(context.getPackageName());
        intent.putExtra(RealVoiceServiceReceiver.EXTRA_BUTTON_ID, RealVoiceServiceReceiver.BUTTON_STOP);
        context.sendBroadcast(intent);
    }

    public void unregister() {
        if (registered) {
            registered = false;
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
        }
        callback = null;
    }
}
