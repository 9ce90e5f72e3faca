/*
 * Two push paths that end in a posted notification. A Firebase message given to
 * MyFirebaseMessagingService is posted under PushManager.NOTIFICATION_ID, and its tap intent,
 * handed to the running home screen, starts VipActivity through its act link. A JSON
 * MessagePayload with push_style 1 goes through PushNotifier. It is posted under the hash of its
 * MessageId, with custom views, on a high-importance channel.
 */
package com.tormelin.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.tormelin.AbstractActivityGroupTest;
import com.tormelin.R;
import com.tormelin.TestBackEnd;
import com.tormelin.home.Changdu;
import com.tormelin.message.firebase.MyFirebaseMessagingService;
import com.tormelin.notification.PushNotifier;
import com.tormelin.sdkpush.PushManager;
import com.tormelin.vip.VipActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import push.MessagePayload;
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
        // As the assertions show, gcm.n.title and gcm.n.body become the notification's title and
        // text, while msgid and act travel as data.
        push.putString("gcm.n.title", "New chapter");
        push.putString("gcm.n.body", "Chapter 12 is out");
        push.putString("msgid", "77");
        push.putString("act", "ndaction:tovipcenter()");
        // The service is built through Robolectric so it has a context before onMessageReceived
        // runs.
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage(push));

        // Posting happens asynchronously after onMessageReceived returns.
        TestBackEnd.runUntil(() -> shadowOf(nm).getNotification(PushManager.NOTIFICATION_ID) != null);
        Notification posted = shadowOf(nm).getNotification(PushManager.NOTIFICATION_ID);
        assertNotNull(posted);
        assertEquals("New chapter", shadowOf(posted).getContentTitle().toString());
        assertEquals("Chapter 12 is out", shadowOf(posted).getContentText().toString());

        // Tapped while the app runs, it comes to the home screen, which runs the link.
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        // newIntent after setup delivers the tap as onNewIntent, the path of a home screen that is
        // already running.
        ActivityController<Changdu> controller = Robolectric.buildActivity(Changdu.class).setup().newIntent(tap);
        Changdu home = controller.get();
        Intent opened = shadowOf(home).getNextStartedActivity();
        // The act value ndaction:tovipcenter() leads the home screen to start VipActivity.
        assertEquals(VipActivity.class.getName(), opened.getComponent().getClassName());
        // The home screen's own requests end before the next test.
        for (int i = 0; i < 10; i++) {
            // Ten rounds advance the looper 2 seconds in all while giving background threads half
            // a second of real time.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            Thread.sleep(50);
        }
        // The home screen closes, so that its late work (a user-info update) finds it gone.
        controller.pause().stop().destroy();
    }

    @Test
    public void aPushThatAsksForTheCustomStyleIsPostedWithItsViewsAsAHeadsUp() {
        Context context = RuntimeEnvironment.getApplication();
        // Posting needs the POST_NOTIFICATIONS permission; this test starts no back end.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        MessagePayload payload = new MessagePayload();
        // push_style 1 asks for the custom views, and headsUp "1" asks for a heads-up.
        payload.setContent("{\"push_style\":1,\"title\":\"Sale\",\"msg\":\"Half price today\","
                + "\"MessageId\":\"m9\",\"headsUp\":\"1\",\"act\":\"ndaction:tovipcenter()\"}");
        PushNotifier.showNotification(payload);

        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification id is the hash code of the MessageId "m9".
        Notification posted = shadowOf(nm).getNotification("m9".hashCode());
        // The RemoteViews are inflated so their texts and visibilities can be read.
        View views = posted.contentView.apply(context, null);
        assertEquals("Sale", ((TextView) views.findViewById(R.id.notification_title)).getText().toString());
        assertEquals("Half price today", ((TextView) views.findViewById(R.id.notification_body)).getText().toString());
        // No tag: its view is gone. No pictures: neither cover shows.
        assertEquals(View.GONE, views.findViewById(R.id.notification_tag).getVisibility());
        assertEquals(View.GONE, views.findViewById(R.id.cover_right).getVisibility());
        // A heads-up shows as a channel of IMPORTANCE_HIGH.
        assertEquals(NotificationManager.IMPORTANCE_HIGH, nm.getNotificationChannel(posted.getChannelId()).getImportance());
        assertEquals("ndaction:tovipcenter()", shadowOf(posted.contentIntent).getSavedIntent().getStringExtra("act"));
    }
}
