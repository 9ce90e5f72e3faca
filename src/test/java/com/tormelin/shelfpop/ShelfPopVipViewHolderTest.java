/*
 * Checks that the home screen, when started, shows the limited super VIP offer registered with the
 * local back end in a pop-up over the shelf. The pop-up must carry its title, both prices, a
 * countdown, the pay ways and a rule bubble, and its close button must dismiss it. The home screen
 * is paused, stopped and destroyed in a finally block, so it is torn down even when an assertion
 * fails.
 */
package com.tormelin.shelfpop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.tormelin.AbstractActivityGroupTest;
import com.tormelin.R;
import com.tormelin.TestBackEnd;
import com.tormelin.home.Changdu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import stubs.server.BackEndServer;

@RunWith(RobolectricTestRunner.class)
public class ShelfPopVipViewHolderTest {

    /**
     * Only the latest dialog counts, and only if it has an upgrade button, so any other dialog
     * shown first is treated as the pop-up not having come yet.
     */
    private static Dialog vipPopup() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.findViewById(R.id.upgrade_button) != null ? dialog : null;
    }

    @Test
    public void theHomeScreensLimitedSuperVipOfferShowsOverTheShelfInTheVipPopUpUntilClosed() throws Exception {
        BackEndServer backEnd = TestBackEnd.start();
        AbstractActivityGroupTest.allowLocalActivities();
        // The offer goes from 999 down to 499 and ends 600,000 ms, that is ten minutes, from now,
        // so its countdown is still running when checked.
        backEnd.addLimitedOffer(3, "svip_30", "30-day super VIP", 999, 499, System.currentTimeMillis() + 600_000);
        ActivityController<Changdu> controller = Robolectric.buildActivity(Changdu.class).setup();
        try {
            // The home screen's pop-up answer (40034) runs the offer's charge link over the shelf.
            for (int i = 0; i < 100 && vipPopup() == null; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
            }
            Dialog dialog = vipPopup();
            assertNotNull(dialog);
            View popup = dialog.getWindow().getDecorView();
            assertEquals("30-day super VIP", ((TextView) popup.findViewById(R.id.title)).getText().toString());
            // 499 hundredths shows as 4.99, while the original 999 is shown with the US$ prefix as
            // 9.99.
            assertEquals("4.99", ((TextView) popup.findViewById(R.id.rolling_price)).getText().toString());
            assertEquals("US$9.99", ((TextView) popup.findViewById(R.id.original_price)).getText().toString());
            assertEquals(View.VISIBLE, popup.findViewById(R.id.countdown_view).getVisibility());
            // Two pay ways: their row shows.
            assertEquals(View.VISIBLE, popup.findViewById(R.id.pay_way_list).getVisibility());
            // Its rule button shows the offer's rules on a bubble.
            popup.findViewById(R.id.rule).performClick();
            // The rule bubble is a PopupWindow, so it is found through the application shadow
            // rather than through the dialog.
            assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());

            popup.findViewById(R.id.close).performClick();
            // The dismissal is posted, so the looper must idle before isShowing is checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(dialog.isShowing());
        } finally {
            controller.pause().stop().destroy();
        }
    }
}
