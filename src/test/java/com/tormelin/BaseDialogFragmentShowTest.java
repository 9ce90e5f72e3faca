/*
 * Checks that BaseDialogFragment.showDialog refuses a second dialog under a tag that the fragment
 * manager already holds.
 */
package com.tormelin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.tormelin.frame.dialogfragment.BaseDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseDialogFragmentShowTest {
    @Test
    public void dialogIsShownOnceUnderItsTag() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentManager manager = activity.getSupportFragmentManager();

        assertTrue(BaseDialogFragment.showDialog(manager, new DialogFragment(), "result"));
        // The first show is only a pending transaction. Running it puts the fragment under its
        // tag, so the second call sees the tag and returns false.
        manager.executePendingTransactions();
        assertFalse(BaseDialogFragment.showDialog(manager, new DialogFragment(), "result"));
    }
}
