/*
 * Receives Firebase messages and tokens and forwards them to the MessageCallback stored in
 * MessageRegistry. Each incoming intent first gets the normal Firebase handling and then goes
 * through handleRemoteIntent, which passes the raw extras of receive intents to the callback if it
 * also implements BundleEventListener. onMessageReceived turns the notification and the data map
 * into a MessagePayload through dispatchMessage. onNewToken either delivers a new token at once or
 * parks it in MessageRegistry.pendingToken, where MessageAgentImpl.init later picks it up.
 */
package com.tormelin.message.firebase;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tormelin.BundleEventListener;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import push.MessagePayload;
import push.MessageRegistry;

import java.util.Map;

import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    public static final String TAG = "MyFirebaseMsgService";

    @Override
    public void handleIntent(Intent intent) {
        // Both steps share one catch that swallows every Throwable, so if super.handleIntent
        // throws, handleRemoteIntent is skipped and no error reaches the system.
        try {
            super.handleIntent(intent);
            handleRemoteIntent(intent);
        } catch (Throwable e) {
        }
    }

    /**
     * With no callback registered the message is dropped; unlike tokens, nothing is queued for
     * later.
     */
    public final void dispatchMessage(String jsonMsg, String title, String message) {
        if (MessageRegistry.callback != null) {
            MessagePayload payload = new MessagePayload(0);
            payload.title = title;
            payload.data = jsonMsg;
            payload.message = message;
            MessageRegistry.callback.onMessageReceived(payload);
        }
    }

    @Override
    public void onMessageReceived(final RemoteMessage remoteMessage) {
        // Title and message stay empty strings for data-only messages that have no notification
        // block.
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        String title = "";
        String message = "";
        if (null != notification) {
            title = notification.getTitle();
            message = notification.getBody();
        }

        Map<String, String> data = remoteMessage.getData();
        // The data map becomes one JSON object of string values, e.g. {k=v} becomes {"k":"v"},
        // which is passed on as the payload's data.
        JSONObject jsonObject = new JSONObject(data);

        dispatchMessage(jsonObject.toString(), title, message);
    }

    public final void handleRemoteIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }

        // Only the two message-receive actions continue, compared without regard to case.
        if (!("com.google.android.c2dm.intent.RECEIVE".equalsIgnoreCase(action)
                || "com.google.firebase.messaging.RECEIVE_DIRECT_BOOT".equalsIgnoreCase(action))) {
            return;
        }

        String from = intent.getStringExtra("message_type");
        // A missing message_type is accepted; a present one has to equal gcm, ignoring case, or
        // the intent is skipped.
        if ((!TextUtils.isEmpty(from)) && !"gcm".equalsIgnoreCase(from)) {
            return;
        }

        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }

        // The extras are forwarded under the event name fcm_push_received only when the registered
        // callback also implements BundleEventListener.
        if (MessageRegistry.callback instanceof BundleEventListener) {
            BundleEventListener bundleEventListener = (BundleEventListener) MessageRegistry.callback;
            bundleEventListener.onEvent("fcm_push_received", extras);
        }
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

    @Override
    public void onMessageSent(String s) {
        super.onMessageSent(s);
    }


    @Override
    public void onSendError(String s, Exception e) {
        super.onSendError(s, e);
    }

    @Override
    public void onNewToken(@NonNull String token) {
        // With no callback yet, a non-empty token is parked in pendingToken, where a later token
        // overwrites an earlier one; an empty token is dropped.
        if (MessageRegistry.callback != null)
            MessageRegistry.callback.onTokenReceived(token);
        else if (token != null && !token.isEmpty())
            MessageRegistry.pendingToken = token;
    }
}
