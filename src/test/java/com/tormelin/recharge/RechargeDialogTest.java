/*
 * Runs a charge-alert link against the stub back end and checks the recharge popup it opens: the
 * coin item's title, the alert title and the price. It then checks that the pay button starts the
 * Google Play pay activity while the popup stays open, and that closing the popup finishes the
 * link's callback exactly once.
 */
package com.tormelin.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ralmetix.app.iCDPayGooglePlayPay;
import com.tormelin.R;
import com.tormelin.TestBackEnd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import account.AccountService;
import account.UserSession;
import callback.ActionCallback;
import resource.NdActionExecutor;
import stubs.server.BackEndServer;

@RunWith(RobolectricTestRunner.class)
public class RechargeDialogTest {
    /**
     * Alert payload carried by the link: a title, one coin item priced 4.99 with actualPrice 499
     * (the price times 100), and one default Google pay way sharing the item's code 12.
     */
    private static final String COIN_ALERT = "{\"title\":\"Limited offer\",\"item\":{\"itemId\":\"coins_499\","
            + "\"shopItemId\":2,\"code\":12,\"price\":4.99,\"actualPrice\":499,\"title\":\"500 coins\","
            + "\"extStr\":\"50 gift coins\"},\"payInfoList\":[{\"code\":12,\"payment_Channel\":\"google\",\"isDefault\":true}]}";

    @Test
    public void aChargeAlertLinkShowsItsCoinItemInTheRechargePopupWhosePayButtonPaysIt() throws Exception {
        BackEndServer backEnd = TestBackEnd.start();
        UserSession.setCurrent(new AccountService().fetchAccountInfo("", ""));
        AppCompatActivity screen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        AtomicInteger finished = new AtomicInteger();
        // Counts messages handed back by the action: none are expected while the popup is open,
        // and one after it closes.
        ActionCallback callback = new ActionCallback() {
            @Override
            public void handleMessage(android.os.Message msg) {
                finished.incrementAndGet();
            }
        };

        // The link's parameters are decoded once as a whole, its data once more by the action.
        NdActionExecutor.executeNdAction(screen, null, "ndaction:chargealert(type=1&data="
                + URLEncoder.encode(URLEncoder.encode(COIN_ALERT, "UTF-8"), "UTF-8") + ")", callback);
        AtomicReference<View> offer = new AtomicReference<>();
        // A dialog existing is not enough, so the condition also requires the offer title view and
        // keeps it for the checks.
        TestBackEnd.runUntil(() -> ShadowDialog.getLatestDialog() != null
                && offer.updateAndGet(v -> ShadowDialog.getLatestDialog().findViewById(R.id.s8_pay_offer_title)) != null);
        View popup = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("500 coins", ((TextView) offer.get()).getText().toString());
        assertEquals("Limited offer", ((TextView) popup.findViewById(R.id.title_text)).getText().toString());
        // The price text shows the item's price field, 4.99, not actualPrice.
        assertEquals("4.99", ((TextView) popup.findViewById(R.id.price_text)).getText().toString());
        assertEquals(0, finished.get());

        // The pay button pays the item through Google Play; the popup closes once paid, not before.
        popup.findViewById(R.id.panel_price).performClick();
        AtomicReference<Intent> started = new AtomicReference<>();
        // updateAndGet keeps the first intent once it is seen, because getNextStartedActivity
        // removes each intent it returns and a later poll would get null.
        TestBackEnd.runUntil(() -> started.updateAndGet(i -> i != null ? i : Shadows.shadowOf(screen).getNextStartedActivity()) != null);
        assertEquals(iCDPayGooglePlayPay.class.getName(), started.get().getComponent().getClassName());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        popup.findViewById(R.id.close_im).performClick();
        // Idling runs the work queued by the close click, after which the callback has fired once.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(1, finished.get());
        backEnd.stop();
    }
}
