/*
 * Opens the half-screen recharge dialog through an ndaction link for chapter 8002-2 while the back
 * end holds a balance of 4. It then checks the dialog's price title, shortfall tip, balance and
 * the packs in its last response, and finally closes it. The back end is started and the user made
 * the current session before the link runs, so the dialog's request is made for that user.
 */
package com.tormelin.bookread.text.readfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.TestBackEnd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import account.AccountService;
import account.UserInfo;
import account.UserSession;
import resource.NdActionExecutor;
import stubs.server.BackEndServer;

@RunWith(RobolectricTestRunner.class)
public class RechargeHalfScreenDialogTest {
    @Test
    public void theHalfChargeLinkShowsTheChaptersPriceTheShortBalanceAndThePacks() throws Exception {
        BackEndServer backEnd = TestBackEnd.start();
        UserInfo user = new AccountService().fetchAccountInfo("", "");
        // With a balance of 4 and a chapter price of 15, the tip reports 15 - 4 = 11 coins short.
        backEnd.setBalance(user.getUserId(), 4);
        UserSession.setCurrent(user);
        Activity reader = Robolectric.buildActivity(Activity.class).setup().get();

        NdActionExecutor.executeNdAction(reader, null, "ndaction:openhalfcharge(bookid=8002&chapterid=8002-2)", null);
        // Idling the main looper lets the executed action show its dialog before getLatestDialog
        // is read.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        RechargeHalfScreenDialog dialog = (RechargeHalfScreenDialog) ShadowDialog.getLatestDialog();
        // The dialog fills its views from lastResponse, so the checks wait until a response has
        // arrived.
        TestBackEnd.runUntil(() -> dialog.lastResponse != null);

        RechargeHalfScreenDialog.ViewHolder holder = dialog.getViewHolder();
        assertTrue(holder.titleView.getText().toString().endsWith(": 15 coins"));
        assertEquals("Your balance is 11 coins short", holder.tipView.getText().toString());
        assertEquals("4", ((TextView) dialog.findViewById(R.id.coins)).getText().toString());
        assertEquals(4, dialog.lastResponse.newShopScreen.mixingArea.size());
        assertEquals("coins_499", dialog.lastResponse.newShopScreen.mixingArea.get(1).chargeItem.itemId);

        // The close button dismisses the dialog, which the next line confirms.
        holder.closeButton.performClick();
        assertTrue(!dialog.isShowing());
        backEnd.stop();
    }
}
