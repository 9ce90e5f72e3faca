/*
 * Checks that a ConfirmDialog built with an empty title hides its title view and labels its second
 * button with the last text passed. On a tap, the dialog must both dismiss itself and call only
 * doButton2 of its listener.
 */
package com.tormelin.utils.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.tormelin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ConfirmDialogTest {
    @Test
    public void aButtonClosesTheDialogAndSaysWhichItWas() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ConfirmDialog dialog = new ConfirmDialog(activity, "", "Add it to the shelf?", "Cancel", "Add");
        List<String> taps = new ArrayList<>();
        // The listener is assigned to the public field before show, so the tap below finds it
        // already set.
        dialog.buttonListener = new ConfirmDialog.ButtonListener() {
            @Override
            public void doButton1() {
                taps.add("1");
            }

            @Override
            public void doButton2() {
                taps.add("2");
            }
        };
        dialog.show();
        assertEquals(View.GONE, dialog.findViewById(R.id.confirm_title).getVisibility());
        TextView add = dialog.findViewById(R.id.confirm_button2);
        assertEquals("Add", add.getText().toString());
        assertTrue(dialog.isShowing());

        // A list holding just "2" proves that doButton1 was not called as well, and that doButton2
        // ran once.
        add.performClick();
        assertFalse(dialog.isShowing());
        assertEquals(List.of("2"), taps);
    }
}
