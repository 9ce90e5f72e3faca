/*
 * Opens the reward dialog over the reader for book 8003, with the guest's balance set to 150 on
 * the stub back end, and gathers each successful give into a list through the listener. The test
 * waits for loading to end, then checks the balance and the six amounts offered. It then checks
 * that a typed 15 only brings the minimum hint, that a tap on a chosen item soon after gives
 * nothing, and that a tap after 1.1 s of looper time gives the amount and leaves 50.
 */
package com.tormelin.bookread.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.tormelin.TestBackEnd;
import com.tormelin.netprotocol.response.Response_7001;
import com.tormelin.zone.ndaction.ReaduserdoNdAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import account.AccountService;
import stubs.server.BackEndServer;

/** The reward dialog over the reader: the amounts the back end offers, one chosen and given. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RewardDialogTest {

    @Test
    public void anAmountChosenIsGivenAndTakenFromTheBalanceShown() throws Exception {
        BackEndServer backEnd = TestBackEnd.start();
        // The balance is keyed by the guest's user id, so the login has to come before it is set.
        backEnd.setBalance(new AccountService().loginAsGuest().data.userId, 150);
        TextViewerActivity reader = TextViewerActivityTest.open(new Intent().putExtra("bookID", "8003")).get();
        // Filled by the success callback; the test counts its entries to know when a give has
        // landed.
        List<Response_7001> given = new ArrayList<>();
        RewardDialog dialog = new RewardDialog(reader, "8003", new ReaduserdoNdAction.ActionListener() {
            @Override
            public void onReadUserDoSuccess(Response_7001 msg) {
                given.add(msg);
            }

            @Override
            public void onReadUserDoFail(Response_7001 msg) {
            }
        });
        dialog.show();
        RewardDialog.Holder holder = RewardDialog.getHolder(dialog);
        TestBackEnd.runUntil(() -> holder.loading.getVisibility() == View.GONE);
        // The regex drops everything from the first non-digit on, so a label such as "150 coins"
        // compares as "150".
        assertEquals("150", holder.balanceText.getText().toString().replaceAll("\\D.*", ""));
        assertEquals(6, holder.rewardItems.length);
        // Items are indexed from 0, so the third amount offered is expected to begin with 100.
        assertTrue(holder.rewardItems[2].rewardText.getText().toString().startsWith("100"));

        // 15 falls under the dialog's minimum, so the tap shows the minimum hint instead of
        // giving.
        holder.amountEdit.setText("15");
        holder.rewardButton.performClick();
        TextViewerActivityTest.settle();
        assertEquals(reader.getString(com.tormelin.R.string.reward_min_hint), ShadowToast.getTextOfLatestToast());

        // The typed amount is cleared so the chosen item, not the text field, supplies the amount.
        holder.amountEdit.setText("");
        holder.rewardItems[2].itemRoot.performClick();
        assertTrue(holder.rewardItems[2].itemRoot.isSelected());
        holder.rewardButton.performClick();
        TextViewerActivityTest.settle();
        assertTrue(given.isEmpty());
        // A second tap within a second is refused; one after it gives the amount chosen.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        holder.rewardButton.performClick();
        TestBackEnd.runUntil(() -> given.size() == 1);
        // 150 less the chosen 100 leaves 50.
        assertEquals("50", holder.balanceText.getText().toString().replaceAll("\\D.*", ""));
    }
}
