/*
 * Plugs Firebase Cloud Messaging into the app's push abstraction. init hands Firebase setup to
 * KotlinUtils.Companion.launch, keeps the application context and stores the receiver in the
 * shared MessageRegistry. It also hands on any token that the messaging service parked there
 * before a receiver existed. register later uses the kept context to check Google Play services
 * and asks Firebase for the current token, reporting the outcome to the given TokenCallback, so
 * init has to run before register.
 */
package com.tormelin.message;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.tormelin.frame.kotlin.KotlinUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;

import push.MessageAgent;
import push.MessageCallback;
import push.MessageRegistry;
import push.TokenCallback;

import service.ServiceAgent;

@ServiceAgent(MessageAgent.class)
public class MessageAgentImpl implements MessageAgent {
    private Context context;

    @Override
    public void init(Context context, String code, MessageCallback receiver) {
        // Firebase is initialized at most once, because getApps is checked first; any Throwable
        // from the setup is swallowed, so a Firebase failure cannot escape init.
        KotlinUtils.Companion.launch(null, () -> {
            try {
                if (FirebaseApp.getApps(context).isEmpty()) {
                    FirebaseApp.initializeApp(context);
                }
                FirebaseMessaging.getInstance().setAutoInitEnabled(true);
            } catch (Throwable ignored) {
            }
        });
        // The application context is kept instead of the passed one, so the agent does not hold on
        // to an Activity; a null context leaves the field null.
        this.context = context == null ? null : context.getApplicationContext();

        MessageRegistry.callback = receiver;
        // Deliver a token that arrived before a callback was registered
        if (!TextUtils.isEmpty(MessageRegistry.pendingToken)) {
            MessageCallback r = MessageRegistry.callback;
            if (r != null) {
                r.onTokenReceived(MessageRegistry.pendingToken);
            }
            // The parked token is cleared even when receiver is null, so in that case it is
            // discarded rather than delivered.
            MessageRegistry.pendingToken = "";
        }
    }

    @Override
    public void onAppStart(Activity activity) {

    }

    @Override
    public MessageSdk getSdk() {
        return MessageSdk.FIREBASE;
    }

    @Override
    public void register(TokenCallback callback) {
        int googlePlayServicesAvailable = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        // Only a SUCCESS result starts a token request; for any other availability result the
        // callback is never called.
        if (googlePlayServicesAvailable == ConnectionResult.SUCCESS) {
            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                @Override
                public void onComplete(@NonNull Task<String> task) {
                    if (task.isSuccessful()) {
                        String token = task.getResult();
                        callback.onSuccess(token);
                    } else {
                        Exception exception = task.getException();
                        // A failed task reports the fixed code "999" with the exception message,
                        // or an empty message when the task carries no exception.
                        callback.onFailure("999", exception == null ? "" : exception.getMessage());
                    }
                }
            });
        }
    }

    @Override
    public String getToken() {
        return "";
    }
}
