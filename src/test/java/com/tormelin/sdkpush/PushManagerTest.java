/*
 * Checks the push path for one message. The JSON payload is parsed and posted as a notification
 * whose tap carries the message's action link. Listeners hear it only while registered. The
 * message is stored once as unread, and the unread count leaves out senders on the block list.
 */
package com.tormelin.sdkpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.tormelin.netprotocol.data.MsgInfo;
import com.tormelin.zone.personal.MessageMetaDBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushManagerTest {
    @Test
    public void aMessageIsPostedWithItsLinkAndHeard() {
        Context context = RuntimeEnvironment.getApplication();
        MsgInfo info = PushManager.parse("{\"act\":\"ndaction:readmsg(userid=5)\",\"badgeCount\":2,"
                + "\"msg\":\"Signed in\",\"msgid\":42,\"nick\":\"Helper\",\"uid\":5}");
        // Input that is not JSON gives null.
        assertNull(PushManager.parse("not json"));
        List<String> heard = new ArrayList<>();
        PushListener listener = (message, notified) -> heard.add(message.nick + " " + notified);
        PushManager manager = PushManager.getInstance(context);
        manager.addListener(listener);

        // The first call reaches the listener as "Helper true"; the second comes after removal, so
        // the list keeps one entry.
        manager.showMessage(info, true, "Test");
        manager.removeListener(listener);
        manager.showMessage(info, false, "");

        assertEquals(List.of("Helper true"), heard);
        // Kept once, unread, and not counted while its sender is blocked.
        assertEquals(1, MessageMetaDBHelper.countNoRead());
        // Blocking uid 5 drops its message from the count, and removing the block brings it back.
        MessageMetaDBHelper.addToBlank("5", "Helper", "");
        assertTrue(MessageMetaDBHelper.checkUserIsInBlank("5"));
        assertEquals(0, MessageMetaDBHelper.countNoRead());
        MessageMetaDBHelper.deleteFromBlank("5");
        assertEquals(1, MessageMetaDBHelper.countNoRead());
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Read back under PushManager.NOTIFICATION_ID; its text is the message's msg field.
        Notification posted = shadowOf(nm).getNotification(PushManager.NOTIFICATION_ID);
        assertEquals("Signed in", shadowOf(posted).getContentText().toString());
        Intent opens = shadowOf(posted.contentIntent).getSavedIntent();
        // The tap's intent carries the message's act link under the "act" extra.
        assertEquals("ndaction:readmsg(userid=5)", opens.getStringExtra("act"));
    }
}
