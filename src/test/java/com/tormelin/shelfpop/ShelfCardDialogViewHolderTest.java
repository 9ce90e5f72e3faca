/*
 * Checks the card pop-up that ShelfCardDialogViewHolder shows from ChargeAlertBundleData parsed
 * out of JSON. The first test checks the title, the price in currency units, the default pay way,
 * the pay way row and the running countdown. It then checks that closing dismisses the dialog and
 * calls the close listener exactly once. The second test registers a limited offer with the local
 * back end and gives the pop-up one second left. When the countdown ends, the holder must ask
 * again, show the regular price, hide the countdown and still list both pay ways.
 */
package com.tormelin.shelfpop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.tormelin.R;
import com.tormelin.TestBackEnd;
import com.tormelin.widgets.CustomCountDowView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.server.BackEndServer;

@RunWith(RobolectricTestRunner.class)
public class ShelfCardDialogViewHolderTest {
    // A pay card's pop-up data, as a chargealert link of type 2 carries it.
    private static final String CARD = "{\"title\":\"Weekly card\",\"item\":{\"itemId\":\"card_7\",\"code\":12,"
            + "\"price\":299,\"actualPrice\":299,\"title\":\"7-day card\",\"extPercent\":\"+30%\","
            + "\"activeData\":{\"actLeftTime\":120,\"costKey\":\"k1\"}},"
            + "\"payInfoList\":[{\"code\":12,\"payment_Channel\":\"google\"},{\"code\":13,\"payment_Channel\":\"card\"}]}";

    @Test
    public void theCardPopUpShowsItsPriceAndCountsDownItsOfferUntilClosed() {
        AppCompatActivity screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Prices in the JSON are in hundredths, so an actualPrice of 299 is expected to show as
        // 2.99.
        ChargeAlertBundleData data = JSON.parseObject(CARD, ChargeAlertBundleData.class);
        ShelfCardDialogViewHolder holder = new ShelfCardDialogViewHolder(screen);
        AtomicInteger closed = new AtomicInteger();
        // Counts the close-listener calls, so that exactly one call can be asserted after the
        // close tap.
        holder.setOnCloseListener(closed::incrementAndGet);

        // show answers true here, and the dialog it puts up is then read through ShadowDialog.
        assertTrue(holder.show(data));
        View popup = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("Weekly card", ((TextView) popup.findViewById(R.id.title)).getText().toString());
        assertEquals("2.99", ((TextView) popup.findViewById(R.id.discount_price)).getText().toString());
        // The first pay way is the card's until another is chosen; with two the row shows.
        assertEquals("google", data.getItem().selectedPayInfo.payment_Channel);
        assertEquals(View.VISIBLE, popup.findViewById(R.id.third_pay_list).getVisibility());
        CustomCountDowView countdown = popup.findViewById(R.id.countdown);
        assertEquals(View.VISIBLE, countdown.getVisibility());
        // An actLeftTime of 120 keeps the countdown running for the whole of the test's checks.
        assertTrue(countdown.isRunning());

        popup.findViewById(R.id.close_page_pop).performClick();
        // Idling the main looper lets the posted dismissal run before the dialog is checked.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, closed.get());
    }

    @Test
    public void whenItsCountDownEndsTheCardPopUpAsksForItsOfferAgainAndShowsItsRegularPrice() throws Exception {
        BackEndServer backEnd = TestBackEnd.start();
        // The stand-in's activity has ended; the pop-up still counts its last second down.
        String costKey = backEnd.addLimitedOffer(2, "card_7", "7-day card", 299, 199, System.currentTimeMillis());
        AppCompatActivity screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // Two text replacements give the pop-up the offer price 199, a single second left and the
        // back end's cost key, so the renewed request matches the offer that was just added.
        ChargeAlertBundleData data = JSON.parseObject(CARD.replace("\"actualPrice\":299", "\"actualPrice\":199")
                .replace("\"actLeftTime\":120,\"costKey\":\"k1\"", "\"actLeftTime\":1,\"costKey\":\"" + costKey + "\""),
                ChargeAlertBundleData.class);
        ShelfCardDialogViewHolder holder = new ShelfCardDialogViewHolder(screen);

        assertTrue(holder.show(data));
        View popup = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        TextView price = popup.findViewById(R.id.discount_price);
        assertEquals("1.99", price.getText().toString());
        // 1.5 s of virtual time outlasts the one second left. The refreshed price then arrives
        // from the back end asynchronously, hence the wait that follows.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        TestBackEnd.runUntil(() -> "2.99".equals(price.getText().toString()));
        assertEquals("2.99", price.getText().toString());
        // Once the offer has ended, the countdown is hidden instead of restarting.
        assertEquals(View.GONE, popup.findViewById(R.id.countdown).getVisibility());
        assertEquals(2, holder.getPayInfoList().size());
    }
}
