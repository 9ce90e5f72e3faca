/*
 * The first test opens book 8003 at chapter index 2 with a zero balance. It goes through the
 * buy-now offer, the recharge row, a balance refresh after coins arrive, and the unlock that
 * spends them. The second test checks PayParaView.hasHalfScreen and PayListHolder.fillPayPara on
 * hand-built objects, without an activity.
 */
package com.tormelin.bookread.text.readfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.R;
import com.tormelin.TestBackEnd;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.response.BuyResponse;
import com.tormelin.bookread.text.textpanel.ChargeBuyNowDialog;
import com.tormelin.zone.sessionmanage.signin.SwitchAccountActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import account.AccountService;
import stubs.server.BackEndServer;

/**
 * The half-screen pay page, which the back end's book 8003 sells its chapters through, and the
 * buy-now offer that a short balance pops up over it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HalfScreenPayTest {
    @Test
    public void aShortBalancePopsTheBuyNowPacksAndLeadsToTheRechargeAndOnceRefreshedTheBuySpendsTheCoins() throws Exception {
        BackEndServer backEnd = TestBackEnd.start();
        long guest = new AccountService().loginAsGuest().data.userId;
        backEnd.setBalance(guest, 0);
        ActivityController<TextViewerActivity> controller = Robolectric.buildActivity(TextViewerActivity.class,
                new Intent().putExtra("bookID", "8003").putExtra("chapterIndex", 2)).setup();
        TextViewerActivity reader = controller.get();
        // The reader takes up the chapter shown after its page has stood still a moment: the
        // buy-now offer (200186) pops up with the packs that cover the 12 coins short.
        TestBackEnd.runUntil(() -> {
            // Each poll advances the main looper's clock by 100 ms, so delayed posts run between
            // checks.
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return reader.getSupportFragmentManager().findFragmentByTag("ChargeBuyNowDialog") != null;
        });
        ChargeBuyNowDialog offer = (ChargeBuyNowDialog) reader.getSupportFragmentManager().findFragmentByTag("ChargeBuyNowDialog");
        RecyclerView packs = offer.getDialog().getWindow().getDecorView().findViewById(R.id.item_list);
        // The four pack rows are laid out asynchronously, so the test waits for all of them.
        TestBackEnd.runUntil(() -> packs.getChildCount() == 4);
        assertEquals("100 coins", text(packs.getChildAt(0), R.id.now_chapter));
        assertEquals("US$0.99", text(packs.getChildAt(0), R.id.btn_buy));
        packs.getChildAt(0).performClick();
        // peek leaves the intent in place, and getNextStartedActivity below takes it.
        TestBackEnd.runUntil(() -> Shadows.shadowOf(reader).peekNextStartedActivity() != null);
        // A guest signs in before paying.
        assertEquals(SwitchAccountActivity.class.getName(),
                Shadows.shadowOf(reader).getNextStartedActivity().getComponent().getClassName());
        // The offer is dismissed while the activity may be covered by the started activity, so
        // state loss is allowed.
        offer.dismissAllowingStateLoss();

        TestBackEnd.runUntil(() -> row(reader) != null);
        assertEquals("Recharge", text(row(reader), R.id.title));
        assertEquals("12 coins", text(row(reader), R.id.coin));
        // With a balance of 0, 12 coins short means the chapter costs 12.
        assertEquals("12 coins short", text(row(reader), R.id.tip));
        assertEquals("0", text(page(reader), R.id.coins));
        button(reader).performClick();
        TestBackEnd.runUntil(() -> ShadowDialog.getLatestDialog() instanceof RechargeHalfScreenDialog);
        // Closing the recharge dialog returns to the pay page for the refresh.
        ShadowDialog.getLatestDialog().dismiss();

        // Coins come in elsewhere; the balance's refresh asks for the chapter again.
        backEnd.setBalance(guest, 30);
        page(reader).findViewById(R.id.refresh).performClick();
        TestBackEnd.runUntil(() -> row(reader) != null && "Unlock this chapter".equals(text(row(reader), R.id.title)));
        // 30 − 12 = 18 coins left after unlocking.
        assertEquals("18 coins left after unlocking", text(row(reader), R.id.tip));
        assertEquals("30", text(page(reader), R.id.coins));
        RecyclerView rows = reader.findViewById(R.id.model);
        // The second row carries the option to unlock following chapters while reading on.
        assertEquals("Unlock the next chapters as I read on", text(rows.getChildAt(1), R.id.check_hint));

        // A tap a moment after the first (the button's repeat guard lets no double tap through).
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The first row's button now unlocks the chapter.
        button(reader).performClick();
        TestBackEnd.runUntil(() -> reader.textDraw.getPageText().contains("The bank wanted its money by spring"));
        assertFalse(reader.getCurrentBookChapterInfo().isBuyPage());
        // The balance left matches the 18 the row promised.
        assertEquals(18, new AccountService().fetchAccountInfo("", "").getBalance());
        // The reader is torn down by hand, since it was built inside this test.
        controller.pause().stop().destroy();
    }

    @Test
    public void theHalfScreenPageShowsOnlyForRowsAndARefusedBuyNeverCountsAsEnough() {
        // A refused BuyResponse carrying a money value and a half-screen item with no rows.
        BookChapterInfo chapter = new BookChapterInfo();
        BuyResponse refused = new BuyResponse();
        refused.money = 40;
        refused.halfScreenItem = ProtocolData.getInstance().new HalfScreenInfo();
        chapter.response = refused;
        // A half-screen item with no row list does not count.
        assertFalse(PayParaView.hasHalfScreen(chapter));

        refused.halfScreenItem.halfScreenItemList = new java.util.ArrayList<>();
        refused.halfScreenItem.halfScreenItemList.add(new ProtocolData.HalfScreenModel());
        // One row is enough for the half-screen page.
        assertTrue(PayParaView.hasHalfScreen(chapter));
        PayParaView.PayPara para = new PayParaView.PayPara();
        para.moneyEnough = true;
        PayListHolder.fillPayPara(chapter, para);
        // fillPayPara clears moneyEnough for a refused buy even though it was set true, and copies
        // the response's money, 40.
        assertFalse(para.moneyEnough);
        assertEquals(40, para.money);
        // A null chapter has no half-screen page.
        assertFalse(PayParaView.hasHalfScreen(null));
    }

    private static View page(TextViewerActivity reader) {
        // The pay page is the parent of the row list.
        return (View) reader.findViewById(R.id.model).getParent();
    }

    /** The first row of the page, once it is laid out. */
    private static View row(TextViewerActivity reader) {
        View list = reader.findViewById(R.id.model);
        // Null until the row list is a shown RecyclerView; even then getChildAt(0) is null before
        // any row is laid out.
        return list instanceof RecyclerView && list.isShown() ? ((RecyclerView) list).getChildAt(0) : null;
    }

    private static View button(TextViewerActivity reader) {
        // The row's button is the parent of its bg view.
        return (View) row(reader).findViewById(R.id.bg).getParent();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
