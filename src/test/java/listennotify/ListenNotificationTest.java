/*
 * Builds a playback notification for the app context, posts it through show, then reads the posted
 * copy back from Robolectric's shadow NotificationManager by its id to check the title, the text
 * and the buttons.
 */
package listennotify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class ListenNotificationTest {
    @Test
    public void showsTheBookTheChapterAndItsButtons() {
        Context context = RuntimeEnvironment.getApplication();
        // One broadcast PendingIntent with request code 2 fills all three button slots, so the
        // assertions depend only on labels and counts, not on which intent a button fires.
        PendingIntent intent = PendingIntent.getBroadcast(context, 2, new Intent("listen"), PendingIntent.FLAG_IMMUTABLE);
        ListenNotification notification = new ListenNotification(context, intent, intent, intent, 1001);
        notification.title = "Book";
        notification.content = "Chapter 3";
        notification.playing = true;
        // Both arguments of show are null here, and the notification is still expected to post.
        notification.show(null, null);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The id 1001 given to the constructor is the id the shadow manager files the posted
        // notification under.
        Notification posted = Shadows.shadowOf(manager).getNotification(1001);
        assertNotNull(posted);
        assertEquals("Book", posted.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Chapter 3", posted.extras.getString(Notification.EXTRA_TEXT));
        // Three intents go in but two actions come out; with playing set to true, the first one is
        // labelled Pause.
        assertEquals(2, posted.actions.length);
        assertEquals("Pause", posted.actions[0].title.toString());
    }
}
