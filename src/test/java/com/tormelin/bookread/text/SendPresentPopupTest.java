/*
 * Shows the send-present popup at the bottom of a bare activity, for "7" with 0 and a null last
 * argument, and checks that sending an amount of 0 only brings the amount toast, while the send
 * button stays enabled and the popup stays open.
 */
package com.tormelin.bookread.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Gravity;

import com.tormelin.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SendPresentPopupTest {
    @Test
    public void aPresentOfNoCoinsIsNotSent() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SendPresentPopup popup = new SendPresentPopup(activity, "7", 0, null);
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        popup.getViewHolder().amount.setText("0");
        popup.getViewHolder().send.performClick();

        assertEquals(activity.getString(R.string.w5_g10_present_amount), ShadowToast.getTextOfLatestToast());
        assertTrue(popup.getViewHolder().send.isEnabled());
        assertTrue(popup.isShowing());
    }
}
