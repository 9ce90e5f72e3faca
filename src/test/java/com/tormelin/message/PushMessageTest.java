package com.tormelin.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.tormelin.AbstractActivityGroupTest;
import com.tormelin.TestBackEnd;
import com.tormelin.home.Changdu;
import com.tormelin.message.firebase.MyFirebaseMessagingService;
import com.tormelin.sdkpush.PushManager;
import com.tormelin.vip.VipActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import push.MessageRegistry;

@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {
    @Test
    public void aPushShowsItsNotificationWhoseTapOpensItsLink() throws Exception {
        TestBackEnd.start();
        AbstractActivityGroupTest.allowLocalActivities();
        // The start hands the push agent the app's receiver.
        TestBackEnd.runUntil(() -> MessageRegistry.callback != null);
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Bundle push = new Bundle();
        push.putString("gcm.n.e", "1");
        push.putString("gcm.n.title", "New chapter");
        push.putString("gcm.n.body", "Chapter 12 is out");
        push.putString("msgid", "77");
        push.putString("act", "ndaction:tovipcenter()");
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage(push));

        TestBackEnd.runUntil(() -> shadowOf(nm).getNotification(PushManager.NOTIFICATION_ID) != null);
        Notification posted = shadowOf(nm).getNotification(PushManager.NOTIFICATION_ID);
        assertNotNull(posted);
        assertEquals("New chapter", shadowOf(posted).getContentTitle().toString());
        assertEquals("Chapter 12 is out", shadowOf(posted).getContentText().toString());

        // Tapped while the app runs, it comes to the home screen, which runs the link.
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        Changdu home = Robolectric.buildActivity(Changdu.class).setup().newIntent(tap).get();
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(VipActivity.class.getName(), opened.getComponent().getClassName());
    }
}
