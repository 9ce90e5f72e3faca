package startup;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.tormelin.ApplicationInit;
import com.tormelin.netprotocol.NdDataHelper;

import java.util.Calendar;

import account.UserInfo;
import account.UserSession;
import helper.DimenUtils;

/**
 * The daily sign-in reminder: an alarm at the time of day the server gives, which sends
 * ACTION_SIGN to the home screen's sign receiver. A user who has signed in today gets no reminder.
 */
public final class SignPushHelper {
    public static final String ACTION_SIGN = "com.tormelin.action.SIGN_REMINDER";
    public static final String EXTRA_FLAG = "push_sign_notification_flag";

    private SignPushHelper() {
    }

    /**
     * The current user signed in today, so today's reminder is skipped.
     */
    public static void markSigned() {
        UserInfo user = UserSession.current;
        if (user != null) {
            NdDataHelper.setLastSignTime(user.getUid(), System.currentTimeMillis());
        }
    }

    /**
     * Sets the daily alarm to the current push time, or takes it away when the reminder is off or
     * no valid time is known.
     */
    public static void updateSignNotification() {
        Context context = ApplicationInit.appContext;
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        PendingIntent operation = createOperation(context);
        alarmManager.cancel(operation);

        long triggerAt = nextTrigger(DimenUtils.getPushTime(), System.currentTimeMillis());
        if (!DimenUtils.isSignPushEnabled() || triggerAt < 0) {
            return;
        }
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, triggerAt, AlarmManager.INTERVAL_DAY, operation);
    }

    public static PendingIntent createOperation(Context context) {
        Intent intent = new Intent(ACTION_SIGN);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_FLAG, 1);
        return PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * The next moment, after now, at the time of day "HH:mm" (device time zone); -1 when the time
     * is not one.
     */
    public static long nextTrigger(String time, long now) {
        if (time == null) {
            return -1;
        }
        String[] parts = time.trim().split(":");
        int hour;
        int minute;
        try {
            hour = Integer.parseInt(parts[0]);
            minute = parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
        } catch (NumberFormatException e) {
            return -1;
        }
        if (parts.length > 2 || hour < 0 || hour > 23 || minute < 0 || minute > 59) {
            return -1;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(now);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        if (calendar.getTimeInMillis() <= now) {
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }
        return calendar.getTimeInMillis();
    }
}
