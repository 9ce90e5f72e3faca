/*
 * With notifications turned off, ReminderHelper.showReminder on a running activity shows
 * PermissionNotificationDialog and holds back its callback. Tapping the dialog's to_open_simple
 * view opens the app's notification settings, runs the callback exactly once and removes the
 * dialog.
 */
package com.tormelin.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import androidx.fragment.app.DialogFragment;

import com.tormelin.AboutActivity;
import com.tormelin.R;
import com.tormelin.common.ReminderHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PermissionNotificationDialogTest {
    @Test
    public void aBookOnTheShelfWithNotificationsOffAsksToTurnThemOn() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        AboutActivity page = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // A one-element array lets the lambda count its calls, since a lambda cannot assign a
        // local.
        int[] heard = {0};

        // As the shelf action asks after it put a book on the shelf.
        ReminderHelper.showReminder(page, 1, false, () -> heard[0]++);
        // The dialog fragment is committed through the main looper, so it can be found by tag only
        // after idling.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) page.getSupportFragmentManager()
                .findFragmentByTag(PermissionNotificationDialog.TAG);
        assertNotNull(dialog);
        // The callback waits for the person's choice; zero calls while the dialog shows.
        assertEquals(0, heard[0]);

        dialog.getDialog().findViewById(R.id.to_open_simple).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The settings screen is started on the application, so the application's shadow records
        // it.
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(1, heard[0]);
        assertNull(page.getSupportFragmentManager().findFragmentByTag(PermissionNotificationDialog.TAG));
    }
}
