/*
 * Each public call hands its calendar work to one background thread and posts the answer through a
 * main-thread Handler. add writes the event and its alert, then stores the event id. exists reads
 * that id back and asks the calendar provider whether the event is still there. The stored id in
 * the reading_reminder preferences is the only state the two share, and it is what links a later
 * check to an earlier add.
 */
package app.reminder;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.CalendarContract;

import com.tormelin.R;

import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The daily reading reminder: an event in the device calendar, at this time of day from
 * tomorrow on, with an alert. The id of the event made is kept, so the reader offers the reminder
 * only while none stands. Calendar work runs off the main thread; the answers come back on it.
 */
public final class ReminderScheduler {
    /** addReminder's answer where the calendar may not be used. */
    public static final int RESULT_NO_PERMISSION = -2;
    /** addReminder's answer where the device has no calendar to write to. */
    public static final int RESULT_NO_CALENDAR = -1;

    public interface AddCallback {
        /** The new event's id, or RESULT_NO_PERMISSION or RESULT_NO_CALENDAR. */
        void onResult(int result);
    }

    public interface CheckCallback {
        /** True where no reminder stands, so one may be offered. */
        void onResult(boolean canAdd);
    }

    /**
     * add stores the event id under this file and key, and exists reads it; -1 from getLong means
     * no id is kept.
     */
    private static final String PREFS = "reading_reminder";
    private static final String KEY_EVENT_ID = "event_id";
    /**
     * One day in milliseconds (86,400,000), used to move the first occurrence a full day ahead.
     */
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;
    private static final ReminderScheduler INSTANCE = new ReminderScheduler();

    /**
     * A single thread, so adds and checks run one at a time in the order they were called. A check
     * queued after an add sees the id it stored, because apply updates the in-memory preferences
     * at once.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Every answer is posted here, so both callbacks run on the main thread and may touch views.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    private ReminderScheduler() {
    }

    public static ReminderScheduler getInstance() {
        return INSTANCE;
    }

    public void addReminder(Context context, final AddCallback callback) {
        // The application context is kept instead of the caller's, so the queued task holds no
        // activity while it waits.
        final Context app = context.getApplicationContext();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final int result = add(app);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(result);
                    }
                });
            }
        });
    }

    public void checkReminder(Context context, final CheckCallback callback) {
        final Context app = context.getApplicationContext();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Inverted: canAdd is true whenever exists finds no reminder, which includes the
                // case where no id was ever kept.
                final boolean canAdd = !exists(app);
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(canAdd);
                    }
                });
            }
        });
    }

    /**
     * Both permissions are required because add inserts events and exists queries them.
     */
    private static boolean canUseCalendar(Context context) {
        return context.checkCallingOrSelfPermission(Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(Manifest.permission.READ_CALENDAR) == PackageManager.PERMISSION_GRANTED;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static int add(Context context) {
        // Checked first, so no provider call is made without permission.
        if (!canUseCalendar(context)) {
            return RESULT_NO_PERMISSION;
        }
        ContentResolver resolver = context.getContentResolver();
        long calendarId = -1;
        // No sort order is given, so the event goes to the first visible calendar that the
        // provider returns.
        Cursor c = resolver.query(CalendarContract.Calendars.CONTENT_URI, new String[]{CalendarContract.Calendars._ID},
                CalendarContract.Calendars.VISIBLE + " = 1", null, null);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    calendarId = c.getLong(0);
                }
            } finally {
                c.close();
            }
        }
        // calendarId is still -1 here when the cursor was null or had no rows.
        if (calendarId < 0) {
            return RESULT_NO_CALENDAR;
        }
        // Counted from now plus one day: called at 20:15, the first event starts at 20:15
        // tomorrow, and FREQ=DAILY repeats it at that time each day.
        long start = System.currentTimeMillis() + DAY_MILLIS;
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
        event.put(CalendarContract.Events.TITLE, context.getString(R.string.w5_g2_reading_reminder_title));
        event.put(CalendarContract.Events.DESCRIPTION, context.getString(R.string.w5_g2_reading_reminder_text));
        event.put(CalendarContract.Events.DTSTART, start);
        // A recurring event gives its length as DURATION rather than DTEND; here it is 15 minutes.
        event.put(CalendarContract.Events.DURATION, "PT15M");
        event.put(CalendarContract.Events.RRULE, "FREQ=DAILY");
        // The device's time zone is used, so the daily time follows the local clock.
        event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
        event.put(CalendarContract.Events.HAS_ALARM, 1);
        Uri uri = resolver.insert(CalendarContract.Events.CONTENT_URI, event);
        // A failed insert returns the same no-calendar code as having no calendar at all.
        if (uri == null) {
            return RESULT_NO_CALENDAR;
        }
        // The provider's URI for the new row ends in the event id.
        long eventId = Long.parseLong(uri.getLastPathSegment());
        ContentValues alert = new ContentValues();
        alert.put(CalendarContract.Reminders.EVENT_ID, eventId);
        // Zero minutes before the start, so the alert fires when the event begins.
        alert.put(CalendarContract.Reminders.MINUTES, 0);
        alert.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
        resolver.insert(CalendarContract.Reminders.CONTENT_URI, alert);
        // The id is stored only after the event insert succeeded; exists relies on it to find this
        // event later.
        prefs(context).edit().putLong(KEY_EVENT_ID, eventId).apply();
        return (int) eventId;
    }

    /** Whether the reminder made here still stands in the calendar. */
    private static boolean exists(Context context) {
        // A missing id means no reminder was made here, or an earlier check found it gone.
        long eventId = prefs(context).getLong(KEY_EVENT_ID, -1);
        if (eventId < 0) {
            return false;
        }
        if (!canUseCalendar(context)) {
            // The calendar can't be asked; the kept id is taken as standing.
            return true;
        }
        Cursor c = context.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                new String[]{CalendarContract.Events._ID},
                CalendarContract.Events._ID + " = ? AND " + CalendarContract.Events.DELETED + " = 0",
                new String[]{String.valueOf(eventId)}, null);
        // A null cursor answers false but keeps the id, so a later check asks the provider again.
        if (c == null) {
            return false;
        }
        try {
            if (c.moveToFirst()) {
                return true;
            }
        } finally {
            c.close();
        }
        // Reached only when the query ran and found no live row, either missing or marked deleted.
        // The stale id is dropped, so the next check returns false without a query.
        prefs(context).edit().remove(KEY_EVENT_ID).apply();
        return false;
    }
}
