/*
 * Drives the local-recharge link end to end against the stub back end. The link starts the native
 * pay activity, whose adapter is filled from the server. The test checks that there are four
 * charge items, which one is the default, and that the first-charge panel, the limit count and the
 * inland pay way are shown. It then selects another item through the presenter and checks that the
 * default mark moves to it.
 */
package com.tormelin.payment.NAPay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.TestBackEnd;
import com.tormelin.netprotocol.data.ChargeItem_3703;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import account.AccountService;
import resource.NdActionExecutor;
import stubs.server.BackEndServer;

@RunWith(RobolectricTestRunner.class)
public class NAPayActivityTest {
    @Test
    public void theLocalRechargeLinkOpensTheNativePayListWithANewAccountsFirstRechargeOffer() throws Exception {
        BackEndServer backEnd = TestBackEnd.start();
        // Fetches account info from the stub back end before the link runs; the first-recharge
        // offer checked below is the one the test name gives a new account.
        new AccountService().fetchAccountInfo("", "");
        Activity opener = Robolectric.buildActivity(Activity.class).setup().get();

        NdActionExecutor.executeNdAction(opener, null, "ndaction:localrecharge()", null);
        Intent started = Shadows.shadowOf(opener).getNextStartedActivity();
        assertEquals(NAPayActivity.class.getName(), started.getComponent().getClassName());
        NAPayActivity page = Robolectric.buildActivity(NAPayActivity.class, started).setup().get();
        // The list fills asynchronously, so this waits until the adapter holds any item before
        // counting.
        TestBackEnd.runUntil(() -> page.adapter.getItemCount() > 0);

        assertEquals(4, page.adapter.getItemCount());
        ChargeItem_3703 picked = null;
        // Keeps the last item flagged isDfault; the assertion below expects exactly that pack.
        for (ChargeItem_3703 item : page.adapter.items) {
            picked = item.isDfault ? item : picked;
        }
        assertEquals("coins_499", picked.itemId);
        assertEquals(View.VISIBLE, page.firstChargePanel.getVisibility());
        assertTrue(((TextView) page.findViewById(R.id.limit_count)).getText().length() > 0);
        assertEquals(View.VISIBLE, page.payWayInland.getVisibility());

        // Picking another pack moves the mark.
        page.getPresenter().selectItem(page.adapter.items.get(3));
        assertTrue(page.adapter.items.get(3).isDfault);
        assertTrue(!picked.isDfault);
        backEnd.stop();
    }
}
