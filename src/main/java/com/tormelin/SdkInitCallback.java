package com.tormelin;

import com.tormelin.notification.KeepAliveHelper;
import com.tormelin.notification.PushMessageWorker;

import push.MessageCallback;
import push.MessagePayload;

/**
 * The app's receiver of the push SDK: keeps the device's push token, and hands each message to
 * PushMessageWorker, which shows it, after keeping the process up for it (KeepAliveHelper).
 */
public class SdkInitCallback implements MessageCallback {
    public static volatile String token = "";

    public SdkInitCallback(int flags) {
    }

    @Override
    public void onTokenReceived(String token) {
        SdkInitCallback.token = token == null ? "" : token;
    }

    @Override
    public void onMessageReceived(MessagePayload payload) {
        KeepAliveHelper.INSTANCE.startKeepAliveService(ApplicationInit.appContext);
        PushMessageWorker.Companion.enqueue(ApplicationInit.appContext, payload);
    }
}
