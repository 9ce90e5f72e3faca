/*
 * Tests the daily sign-in reminder that SignPushHelper schedules through AlarmManager. DimenUtils
 * settings switch the reminder on or off and give its time as "HH:mm". updateSignNotification
 * reads those settings and sets or removes a repeating alarm. nextTrigger computes the next firing
 * time, and markSigned stops the sign-in tip for the current session user.
 */
package startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.tormelin.ApplicationInit;
import com.tormelin.netprotocol.NdDataHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

import account.UserInfo;
import account.UserSession;
import helper.DimenUtils;

@RunWith(RobolectricTestRunner.class)
public class SignPushHelperTest {
    /**
     * Runs pending main-looper work first, so anything queued at app start has happened before the
     * application's alarm service is inspected through its shadow.
     */
    private ShadowAlarmManager alarms() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf((AlarmManager) ApplicationInit.appContext.getSystemService(Context.ALARM_SERVICE));
    }

    @Test
    public void reminderIsSetDailyAtThePushTimeAndTakenAwayWhenOff() {
        ShadowAlarmManager alarms = alarms();
        DimenUtils.setSignPushOpen(true);
        DimenUtils.setPushTime("20:30");
        SignPushHelper.updateSignNotification();

        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The alarm repeats once a day.
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(20, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
        // The alarm's PendingIntent must carry the sign action with the flag extra set to 1; 0 is
        // only the default used when the extra is missing.
        Intent sent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(SignPushHelper.ACTION_SIGN, sent.getAction());
        assertEquals(1, sent.getIntExtra(SignPushHelper.EXTRA_FLAG, 0));

        DimenUtils.setSignPushOpen(false);
        SignPushHelper.updateSignNotification();
        // Switching the setting off and updating again must remove the alarm, not leave the old
        // one.
        assertNull(alarms.getNextScheduledAlarm());
    }

    @Test
    public void nextTriggerIsTheNextSuchTimeOfDay() {
        Calendar now = Calendar.getInstance();
        // Now is 21:00 on a fixed day, with milliseconds zeroed so that the expected times match
        // exactly.
        now.set(2026, Calendar.MARCH, 3, 21, 0, 0);
        now.set(Calendar.MILLISECOND, 0);
        Calendar expected = (Calendar) now.clone();
        expected.set(Calendar.DAY_OF_MONTH, 4);
        expected.set(Calendar.HOUR_OF_DAY, 20);
        expected.set(Calendar.MINUTE, 30);
        // 20:30 has already passed at 21:00, so the next trigger is 20:30 on the following day,
        // the 4th.
        assertEquals(expected.getTimeInMillis(), SignPushHelper.nextTrigger("20:30", now.getTimeInMillis()));
        expected.set(Calendar.DAY_OF_MONTH, 3);
        expected.set(Calendar.HOUR_OF_DAY, 22);
        expected.set(Calendar.MINUTE, 0);
        // 22:00 is still ahead at 21:00, so it falls on the same day, one hour later.
        assertEquals(expected.getTimeInMillis(), SignPushHelper.nextTrigger("22:00", now.getTimeInMillis()));
        // An out-of-range hour, an empty string and non-time text each give -1.
        assertEquals(-1, SignPushHelper.nextTrigger("25:00", now.getTimeInMillis()));
        assertEquals(-1, SignPushHelper.nextTrigger("", now.getTimeInMillis()));
        assertEquals(-1, SignPushHelper.nextTrigger("evening", now.getTimeInMillis()));
    }

    @Test
    public void signedUserGetsNoReminderToday() {
        alarms();
        UserInfo user = new UserInfo();
        user.userId = 77;
        // The session user is set so that markSigned applies to user 77; it is reset to null at
        // the end so other tests start with no user.
        UserSession.current = user;
        assertTrue(NdDataHelper.needSignInTip(77));
        SignPushHelper.markSigned();
        assertFalse(NdDataHelper.needSignInTip(77));
        UserSession.current = null;
    }
}
