/*
 * Follows AppUsageDialog through a round trip. It shows the dialog from an activity and presses
 * the action button, which starts the usage-access settings screen for a result. It then grants
 * the usage-stats app op and returns from settings. The callback, a Kotlin lambda that has to
 * return Unit, must fire once with true, and the dialog must be gone.
 */
package com.tormelin.common.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.tormelin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppUsageDialogTest {
    @Test
    public void theDialogSendsTheUserToUsageAccessAndClosesOnceItIsGranted() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        List<Boolean> results = new ArrayList<>();
        // The fourth argument labels the action button, as the text check below shows.
        AppUsageDialog.Companion.show(activity, "Reading time", "Allow usage access", "Allow", ok -> {
            results.add(ok);
            return kotlin.Unit.INSTANCE;
        });
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // The fragment is found by its TAG only after the looper has run the show transaction.
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(AppUsageDialog.TAG);
        TextView action = dialog.getDialog().findViewById(R.id.action_button);
        assertEquals("Allow", action.getText().toString());

        action.performClick();
        Intent settings = Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, settings.getAction());

        AppOpsManager appOps = (AppOpsManager) activity.getSystemService(Context.APP_OPS_SERVICE);
        // The op is set to allowed before the result comes back, so the check made on return sees
        // access granted.
        Shadows.shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(),
                activity.getPackageName(), AppOpsManager.MODE_ALLOWED);
        // The result code is RESULT_CANCELED, yet the callback gets true, so the outcome follows
        // the app-op state rather than the result code.
        Shadows.shadowOf(activity).receiveResult(settings, Activity.RESULT_CANCELED, null);
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
        assertTrue(results.get(0));
        assertFalse(dialog.isAdded());
    }
}
