/*
 * Robolectric tests that hand broadcasts straight to the app's notification receivers and then
 * read what the shadow NotificationManager holds. The repeat receiver is checked under id 1236 and
 * the sign-in reminder under id 6666. The sign-in tests first start the test back end and open the
 * home screen, so a UserSession exists. They then send the SignPushHelper.ACTION_SIGN alarm.
 * Whether a reminder posts depends on the stored last sign time of the current user, and its link
 * depends on the LOCAL_PUSH_DEFAULT_ACTION preference. Both persist between tests, so the last
 * test resets them before each alarm and again at its end.
 */
package com.tormelin.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;

import com.tormelin.AbstractActivityGroupTest;
import com.tormelin.R;
import com.tormelin.TestBackEnd;
import com.tormelin.common.guide.Guide2Activity;
import com.tormelin.netprotocol.NdDataHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import account.UserSession;
import prefs.PreferenceManager;
import startup.SignPushHelper;

@RunWith(RobolectricTestRunner.class)
public class NotificationReceiversTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = app.getSystemService(NotificationManager.class);

    /**
     * Host's part: delivers the broadcast to the receivers the system would give it to (here
     * Robolectric's sendBroadcast needs a Guava part that the test class path lacks).
     */
    private void deliver(Intent intent) throws Exception {
        // An explicit component is looked up in the manifest, and its class is made by reflection,
        // so manifest receivers run even though nothing registered them. An implicit intent goes
        // to the receivers the shadow application holds for it.
        if (intent.getComponent() != null) {
            ActivityInfo info = app.getPackageManager().getReceiverInfo(intent.getComponent(), 0);
            ((BroadcastReceiver) Class.forName(info.name).newInstance()).onReceive(app, intent);
        } else {
            for (BroadcastReceiver receiver : shadowOf((Application) app).getReceiversForIntent(intent)) {
                receiver.onReceive(app, intent);
            }
        }
        // onReceive may post its work to the main thread, so the looper is drained before any
        // assertion looks for a notification.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theRepeatReminderPostsForANonzeroFlagOnly() throws Exception {
        // Without the notification_flag extra, nothing is posted under 1236. With flag 1 on the
        // next line, the reminder appears.
        deliver(new Intent(app, RepeatNotificationReceiver.class));
        assertNull(shadowOf(manager).getNotification(1236));

        deliver(new Intent(app, RepeatNotificationReceiver.class).putExtra("notification_flag", 1));
        Notification reminder = shadowOf(manager).getNotification(1236);
        assertNotNull(reminder);
        // The reminder's title is the app name, and its tap intent opens Guide2Activity.
        assertEquals(app.getString(R.string.app_name), reminder.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        Intent open = shadowOf(reminder.contentIntent).getSavedIntent();
        assertEquals(Guide2Activity.class.getName(), open.getComponent().getClassName());
    }

    @Test
    public void theHomeScreenPostsTheSignInReminderOncePerDay() throws Exception {
        TestBackEnd.start();
        // The home screen shows its tabs as child activities, which need local activity starts
        // allowed before ChangduTest.launch.
        AbstractActivityGroupTest.allowLocalActivities();
        ChangduTest.launch();
        // The reminder state is kept per user id, as the last test's setLastSignTime(userId, 0)
        // shows, so a signed-in session must exist first.
        assertNotNull(UserSession.current);

        // The alarm names no component, only action and package, so deliver takes the shadow
        // application's registered receivers path.
        Intent alarm = new Intent(SignPushHelper.ACTION_SIGN).setPackage(app.getPackageName())
                .putExtra(SignPushHelper.EXTRA_FLAG, 1);
        deliver(alarm);
        // The reminder is posted asynchronously, so the test waits on the condition rather than
        // asserting right after delivery.
        TestBackEnd.runUntil(() -> shadowOf(manager).getNotification(6666) != null);
        Notification reminder = shadowOf(manager).getNotification(6666);
        assertNotNull(reminder);
        assertTrue(shadowOf(reminder.contentIntent).getSavedIntent().hasExtra("act"));

        // Reminded today: the next alarm of the day posts nothing.
        manager.cancel(6666);
        deliver(alarm);
        // Settling gives the second alarm the same chance to post as the first had, so the null
        // below means it was suppressed, not late.
        ChangduTest.settle();
        assertNull(shadowOf(manager).getNotification(6666));
    }

    @Test
    public void aLaterSignInReminderOpensItsOwnLink() throws Exception {
        TestBackEnd.start();
        AbstractActivityGroupTest.allowLocalActivities();
        ChangduTest.launch();
        Intent alarm = new Intent(SignPushHelper.ACTION_SIGN).setPackage(app.getPackageName())
                .putExtra(SignPushHelper.EXTRA_FLAG, 1);
        // The preferences outlive a test: no reminder of another test's day counts.
        long userId = UserSession.current.getUserId();
        // A last sign time of 0 makes this alarm count as the first of a day. Without it, a
        // reminder from an earlier test today would block posting and runUntil would wait in vain.
        NdDataHelper.setLastSignTime(userId, 0);
        PreferenceManager.getDefault().putString("LOCAL_PUSH_DEFAULT_ACTION", "ndaction:first()");
        deliver(alarm);
        TestBackEnd.runUntil(() -> shadowOf(manager).getNotification(6666) != null);

        // The next day's reminder, with another link configured meanwhile.
        manager.cancel(6666);
        // Resetting the time again stands for the next day, so the second alarm posts again.
        NdDataHelper.setLastSignTime(userId, 0);
        PreferenceManager.getDefault().putString("LOCAL_PUSH_DEFAULT_ACTION", "ndaction:second()");
        deliver(alarm);
        TestBackEnd.runUntil(() -> shadowOf(manager).getNotification(6666) != null);
        Intent open = shadowOf(shadowOf(manager).getNotification(6666).contentIntent).getSavedIntent();
        // The act extra itself is the failure message, so a wrong link shows what was opened.
        assertTrue(open.getStringExtra("act"), open.getStringExtra("act").startsWith("ndaction:second("));
        // Both values are restored so that later tests start with no reminder counted today and an
        // empty default action.
        NdDataHelper.setLastSignTime(userId, 0);
        PreferenceManager.getDefault().putString("LOCAL_PUSH_DEFAULT_ACTION", "");
    }
}
