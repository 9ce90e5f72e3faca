/*
 * Starts Guide2Activity and expects a privacy dialog with the consent flag still false. Pressing
 * the dialog's positive button must store true and close it.
 */
package com.tormelin.common.guide;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.tormelin.storage.PrefsStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class Guide2ActivityTest {
    @Test
    public void theFirstStartAsksForThePrivacyTermsAndGoesOnOnceAccepted() {
        Robolectric.buildActivity(Guide2Activity.class).setup();
        // The looper is run before the dialog is looked up, so a dialog shown from posted work is
        // found too.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog != null && dialog.isShowing());
        assertFalse(PrefsStorage.getDefault().getBoolean("hasAgreePrivacyOnDialog", false));

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The looper runs again so the click's effects are done before the flag and the dialog
        // state are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PrefsStorage.getDefault().getBoolean("hasAgreePrivacyOnDialog", false));
        assertFalse(dialog.isShowing());
    }
}
