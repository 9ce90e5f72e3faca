package com.tormelin;

import android.content.Context;

import com.tormelin.message.MessageAgentImpl;
import com.tormelin.notification.CheckJobScheduler;

import push.MessageAgent;
import push.TokenCallback;

/**
 * The push SDK as the start uses it: starts the push agent (MessageAgentImpl, the Firebase one)
 * with the app's receiver of messages, asks it for the device's token, and schedules the check
 * job that keeps it looked after (CheckJobScheduler).
 */
public final class SdkManager {
    private static final SdkManager INSTANCE = new SdkManager();

    private final MessageAgent agent = new MessageAgentImpl();

    private SdkManager() {
    }

    public static SdkManager getInstance() {
        return INSTANCE;
    }

    public MessageAgent getAgent() {
        return agent;
    }

    /**
     * code identifies the device to the push service (the Android id).
     */
    public void init(Context context, String code, final SdkInitCallback callback) {
        agent.init(context, code, callback);
        agent.register(new TokenCallback() {
            @Override
            public void onSuccess(String token) {
                callback.onTokenReceived(token);
            }

            @Override
            public void onFailure(String code, String message) {
                logging.ErrorLogger.d("push token: " + code + " " + message);
            }
        });
        CheckJobScheduler.scheduleCheckJob(context);
    }
}
