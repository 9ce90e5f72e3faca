package com.tormelin.realvoice.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.lang.ref.WeakReference;

/**
 * Answers the audio-book player's request for the state it should play back to: the screen that
 * registered last (the home screen, while it runs), so that leaving the player returns there.
 * The player asks with ACTION_REQUEST; the answer is ACTION_STATE with the screen's class name,
 * none once the screen is gone.
 */
public class RequestPlayStateReceiver extends BroadcastReceiver {
    public static final String ACTION_REQUEST = "com.tormelin.realvoice.REQUEST_PLAY_STATE";
    public static final String ACTION_STATE = "com.tormelin.realvoice.PLAY_STATE";
    public static final String EXTRA_HOST = "host";

    private static RequestPlayStateReceiver registered;

    private final WeakReference<Activity> host;

    private RequestPlayStateReceiver(Activity host) {
        this.host = new WeakReference<>(host);
    }

    /**
     * Registers the screen as the one to return to, in place of any earlier one.
     */
    public static synchronized void register(Activity activity) {
        if (activity == null) {
            return;
        }
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(activity.getApplicationContext());
        if (registered != null) {
            if (registered.host.get() == activity) {
                return;
            }
            manager.unregisterReceiver(registered);
        }
        registered = new RequestPlayStateReceiver(activity);
        manager.registerReceiver(registered, new IntentFilter(ACTION_REQUEST));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Activity activity = host.get();
        Intent answer = new Intent(ACTION_STATE);
        if (activity != null && !activity.isFinishing()) {
            Bundle extras = new Bundle();
            extras.putString(EXTRA_HOST, activity.getClass().getName());
            answer.putExtras(extras);
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(answer);
    }
}
