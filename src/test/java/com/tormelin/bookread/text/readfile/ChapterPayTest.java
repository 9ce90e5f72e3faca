/*
 * Each test opens TextViewerActivity through open at a chapter of a back-end book, with the
 * guest's balance set first, then presses the pay panel's controls and checks the texts, the
 * chapter state and the balance left. The cases cover a chapter bought with enough coins, a
 * balance too short for the price with the ad and recharge routes, and a batch offer.
 */
package com.tormelin.bookread.text.readfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.R;
import com.tormelin.TestBackEnd;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.netprotocol.response.BuyResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import account.AccountService;
import account.UserInfo;
import stubs.server.BackEndServer;

/** The reader's pay panel on a chapter of the back end that is not bought, as a reader uses it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChapterPayTest {
    @Test
    public void aPaidChapterShowsPriceAndBalanceAndUnlockingBuysItAndShowsItsText() throws Exception {
        // Book 8002 at chapter index 1 with 30 coins. The price is 15, so 30 − 15 leaves the 15
        // checked below.
        TextViewerActivity reader = open("8002", 1, 30);
        assertEquals("Chapter 2 The Blade: 15 coins", text(reader, R.id.msg_unlock));
        assertEquals("30", text(reader, R.id.coins));

        reader.findViewById(R.id.unlock).performClick();
        TestBackEnd.runUntil(() -> reader.textDraw.getPageText().contains("The blade came out of the quench"));
        assertTrue(reader.getCurrentBookChapterInfo().isPurchased());
        // Once the chapter's text shows, the unlock message is gone from the view tree.
        assertNull(reader.findViewById(R.id.msg_unlock));
        assertEquals(15, account().getBalance());
    }

    @Test
    public void tooFewCoinsRefusesTheBuyAndLeadsToTheRechargeOrAnAdWithNoAdToShow() throws Exception {
        // Book 8004 with 5 coins. No unlock button is shown, and the hint gives 15 coins short,
        // matching the 20 − 5 in the error below.
        TextViewerActivity reader = open("8004", 1, 5);
        assertNull(reader.findViewById(R.id.unlock));
        assertEquals("15 coins short", text(reader, R.id.unlock_hint));

        // Calls the buy directly, since the panel offers no button for it. The wait then lasts
        // until the chapter's response is a BuyResponse.
        reader.buySingleChapter(null);
        TestBackEnd.runUntil(() -> reader.getCurrentBookChapterInfo().response instanceof BuyResponse);
        BookChapterInfo chapter = reader.getCurrentBookChapterInfo();
        assertTrue(chapter.isBuyPage());
        assertEquals("Not enough coins: 20 needed, your balance is 5", chapter.response.errMsg);
        // The refused buy leaves the balance untouched.
        assertEquals(5, account().getBalance());

        // The ad offer of the chapter: its watch has no ad to show (the ads stand-in fills none).
        TextView offer = reader.findViewById(R.id.title);
        assertEquals("Watch an ad to unlock this chapter(0/3)", offer.getText().toString());
        ((View) offer.getParent()).performClick();
        // The watch dialog is added as a fragment asynchronously, so the test waits for its tag.
        TestBackEnd.runUntil(() -> reader.getSupportFragmentManager().findFragmentByTag("WATCH_AD_DIALOG") != null);
        Dialog watch = ((DialogFragment) reader.getSupportFragmentManager().findFragmentByTag("WATCH_AD_DIALOG")).getDialog();
        watch.findViewById(R.id.watch_button).performClick();
        TestBackEnd.runUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(reader.getString(R.string.advertise_no_ad), ShadowToast.getTextOfLatestToast());
        // With no ad shown, the chapter stays a buy page.
        assertTrue(reader.getCurrentBookChapterInfo().isBuyPage());
        watch.dismiss();

        // goToGp is the recharge button, which opens RechargeHalfScreenDialog.
        TextView recharge = reader.findViewById(R.id.goToGp);
        assertEquals("Recharge", recharge.getText().toString());
        recharge.performClick();
        TestBackEnd.runUntil(() -> ShadowDialog.getLatestDialog() instanceof RechargeHalfScreenDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aBatchOfferUnlocksItsChaptersAtItsDiscount() throws Exception {
        // Book 8001 at chapter 0 with 100 coins. Taking the 27-coin offer leaves 100 − 27 = 73.
        TextViewerActivity reader = open("8001", 0, 100);
        RecyclerView offers = reader.findViewById(R.id.batch_grid);
        assertEquals(2, offers.getChildCount());
        TextView next = (TextView) offers.getChildAt(0);
        assertEquals("Next 3 chapters: 27 coins (10% off)", next.getText().toString());
        assertEquals("All 4 chapters: 32 coins (20% off)", ((TextView) offers.getChildAt(1)).getText().toString());

        next.performClick();
        // The latest dialog is the confirm that the offer's tap popped up.
        Dialog offer = ShadowDialog.getLatestDialog();
        offer.findViewById(R.id.offer_confirm).performClick();
        TestBackEnd.runUntil(() -> reader.textDraw.getPageText().contains("The boats came in at dawn"));
        assertEquals(73, account().getBalance());
        assertFalse(reader.getCurrentBookChapterInfo().isBuyPage());
    }

    /** Opens the reader at a chapter (from 0) of a book of the back end, the guest holding coins. */
    static TextViewerActivity open(String bookId, int chapterIndex, int coins) throws Exception {
        // Each call starts the back end and logs in a guest, whose balance is set before the
        // reader opens.
        BackEndServer backEnd = TestBackEnd.start();
        backEnd.setBalance(new AccountService().loginAsGuest().data.userId, coins);
        TextViewerActivity reader = Robolectric.buildActivity(TextViewerActivity.class,
                new Intent().putExtra("bookID", bookId).putExtra("chapterIndex", chapterIndex)).setup().get();
        // Waits until the unlock message is attached under a ViewGroup, that is, the pay panel is
        // on the page.
        TestBackEnd.runUntil(() -> reader.findViewById(R.id.msg_unlock) != null
                && reader.findViewById(R.id.msg_unlock).getParent() instanceof ViewGroup);
        return reader;
    }

    private static String text(TextViewerActivity reader, int id) {
        return ((TextView) reader.findViewById(id)).getText().toString();
    }

    private static UserInfo account() {
        return new AccountService().fetchAccountInfo("", "");
    }
}
