/*
 * Shows ChapterDiscountInfoDialog over a bare FragmentActivity. show returns true, adds the dialog
 * under its TAG and stores today's date in the default preferences under the same TAG. Tapping
 * confirm dismisses it, runs the callback once and removes the fragment. A null discount makes
 * show return false.
 */
package com.tormelin.bookread.text.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.tormelin.R;
import com.tormelin.mainutil.TimeFormatUtil;
import com.tormelin.netprotocol.data.PopPriceDiscountVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import prefs.PrefStore;

@RunWith(RobolectricTestRunner.class)
public class ChapterDiscountInfoDialogTest {
    @Test
    public void showsTheDiscountMarksTheDayAndTellsWhenClosed() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PopPriceDiscountVo vo = new PopPriceDiscountVo();
        vo.title = "20% off";
        vo.content = "Chapters of this book cost less today";
        List<String> events = new ArrayList<>();

        // The callback records each dismissal, so the count proves it ran exactly once.
        assertTrue(ChapterDiscountInfoDialog.show(activity, vo, d -> events.add("dismissed")));
        // Idling the main looper lets the fragment transaction commit before the dialog is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();

        // Formats today with the same date formatter, so the stored string can be compared as is.
        String today = TimeFormatUtil.DATE.formatter.format(Calendar.getInstance().getTime());
        assertEquals(today, PrefStore.getDefault().getString(ChapterDiscountInfoDialog.TAG, ""));
        ChapterDiscountInfoDialog dialog = (ChapterDiscountInfoDialog) activity.getSupportFragmentManager()
                .findFragmentByTag(ChapterDiscountInfoDialog.TAG);
        assertNotNull(dialog);
        View root = dialog.getView();
        assertEquals("20% off", ((TextView) root.findViewById(R.id.offer_title)).getText().toString());
        TextView confirm = root.findViewById(R.id.offer_confirm);
        assertEquals(activity.getString(R.string.ok), confirm.getText().toString());

        confirm.performClick();
        // Dismissal also goes through the looper, so it is idled before checking the event and the
        // fragment.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, events.size());
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(ChapterDiscountInfoDialog.TAG));
    }

    @Test
    public void noDiscountShowsNothing() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // With no discount, show refuses, and the null callback is never needed.
        assertFalse(ChapterDiscountInfoDialog.show(activity, null, null));
    }
}
