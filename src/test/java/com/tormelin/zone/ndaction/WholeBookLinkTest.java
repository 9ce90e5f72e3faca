/*
 * Opens the whole-book purchase popup through the executor for book 8002 and waits for its price
 * fields to load from the local back end. It then checks the shown prices and coin balance, buys,
 * and waits for the balance to drop. The popup is not reached through the activity; it is found by
 * walking the window manager's list of root views.
 */
package com.tormelin.zone.ndaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.TestBackEnd;
import com.tormelin.frame.activity.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

import account.AccountService;
import resource.NdActionExecutor;
import stubs.server.BackEndServer;

/** The whole-book offer of the openwholebookpurchasealert link: it shows the offer and buys the book. */
@RunWith(RobolectricTestRunner.class)
public class WholeBookLinkTest {
    @Test
    public void theOfferShowsThePriceOfTheChaptersLeftAndBuysThem() throws Exception {
        BackEndServer backEnd = TestBackEnd.start();
        // The guest account starts with 50 coins on the back end, which is what the coins field
        // must show.
        backEnd.setBalance(new AccountService().loginAsGuest().data.userId, 50);
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();

        NdActionExecutor.executeNdAction(activity, null, "ndaction:openwholebookpurchasealert(bookid=8002)", null);
        // The popup can be up before its prices arrive, so the wait needs both the window and a
        // filled new-price field.
        TestBackEnd.runUntil(() -> popup() != null && text(R.id.new_price).length() > 0);
        assertEquals("36", text(R.id.new_price));
        assertEquals("45", text(R.id.old_price));
        assertEquals("50", text(R.id.coins));
        // The offer closes only by its own buttons: its window takes no focus, so back passes it by.
        assertTrue((((WindowManager.LayoutParams) popup().getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) != 0);

        popup().findViewById(R.id.action).performClick();
        // Buying costs the new price, so the balance falls from 50 to 50 - 36 = 14; the purchase
        // completes asynchronously, hence the polling.
        TestBackEnd.runUntil(() -> new AccountService().fetchAccountInfo("", "").getBalance() == 14);
        assertEquals(14, new AccountService().fetchAccountInfo("", "").getBalance());
    }

    private static String text(int id) {
        return ((TextView) popup().findViewById(id)).getText().toString();
    }

    /** The shown popup's content (the window whose views hold the offer's price). */
    private static View popup() {
        try {
            // WindowManagerGlobal is hidden platform API, so it is reached by reflection; its
            // private mViews list holds the root view of each added window, and null is returned
            // until a root holding new_price is present.
            Object global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null);
            Field views = global.getClass().getDeclaredField("mViews");
            views.setAccessible(true);
            for (Object view : (List<?>) views.get(global)) {
                if (((View) view).findViewById(R.id.new_price) != null) {
                    return (View) view;
                }
            }
            return null;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
