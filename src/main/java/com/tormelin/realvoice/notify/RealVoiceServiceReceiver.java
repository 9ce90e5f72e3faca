/*
 * Handles notification button broadcasts for voice playback by forwarding them to the VoicePlayer
 * passed to the constructor. Only intents with ACTION_BUTTON_CLICK are acted on. The
 * EXTRA_BUTTON_ID extra picks toggle play/pause (2) or stop (3), and any other id is ignored,
 * including the default 0 when the extra is absent.
 */
package com.tormelin.realvoice.notify;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tormelin.realvoice.service.VoicePlayer;

public class RealVoiceServiceReceiver extends BroadcastReceiver {
    public static final String EXTRA_BUTTON_ID = "INTENT_BUTTONID_TAG";
    public static final String ACTION_BUTTON_CLICK = "com.reader.notifications.intent.action.ButtonClick";

    public static final int BUTTON_PLAY_PAUSE = 2;
    public static final int BUTTON_STOP = 3;

    public VoicePlayer player;

    public RealVoiceServiceReceiver(VoicePlayer player) {
        this.player = player;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        int buttonId = intent.getIntExtra(RealVoiceServiceReceiver.EXTRA_BUTTON_ID, 0);

        if (action.equals(ACTION_BUTTON_CLICK)) {
            switch (buttonId) {
                case BUTTON_PLAY_PAUSE:// 当播放暂停按钮被被按下时
                    player.togglePlayPause();
                    break;
                case BUTTON_STOP:
                    player.stop();
                    break;
            }
        }
    }
}
