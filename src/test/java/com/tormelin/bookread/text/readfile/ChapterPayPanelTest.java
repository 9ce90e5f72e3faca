package com.tormelin.bookread.text.readfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.R;
import com.tormelin.TestBackEnd;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookread.text.readfile.recharge.HalfPayCoinSpanSizeLookUp;
import com.tormelin.extend.HttpHelper;
import com.tormelin.netprotocol.data.RechargeMixingAreaVo;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.netprotocol.response.Response_1037;
import com.tormelin.pay.shop.CoinShopActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import account.AccountService;
import stubs.server.BackEndServer;

/**
 * The D-style pay panel (ChapterPayPanel) on the chapter of the back end that sells through it
 * (8002's first, 15 coins), as a reader uses it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChapterPayPanelTest {
    /**
     * One flow, as the reader keeps a chapter it bought for the rest of the run: short of coins the
     * panel shows the price, the balance and how far it falls short, today's used-up ad offer
     * locked, and leads to the recharge;
     * once the balance covers the price (a recharge made elsewhere) its refresh offers the unlock,
     * which buys the chapter with the coins and shows its text.
     */
    @Test
    public void tooFewCoinsLeadToTheRechargeAndOnceRechargedTheUnlockSpendsTheCoins() throws Exception {
        BackEndServer backEnd = TestBackEnd.start();
        long userId = new AccountService().loginAsGuest().data.userId;
        backEnd.setBalance(userId, 5);
        // Today's ads are used up (three of 8001's chapters unlocked by ads watched).
        for (int i = 1; i <= 3; i++) {
            HttpHelper.Builder<Response_1037> watched = new HttpHelper().newBuilder();
            watched.responseClass = Response_1037.class;
            watched.protocolCode = 1037;
            watched.setNetWriter(new NetWriter().append("bookId", "8001").append("chapterId", "8001-" + i));
            watched.sync = true;
            watched.execute();
        }
        TextViewerActivity reader = Robolectric.buildActivity(TextViewerActivity.class,
                new Intent().putExtra("bookID", "8002").putExtra("chapterIndex", 0)).setup().get();
        TestBackEnd.runUntil(() -> panel(reader) != null && panel(reader).isShown());
        View panel = panel(reader);
        assertEquals("Chapter 1 The Forge: 15 coins", text(panel, R.id.message));
        assertEquals("5", text(panel, R.id.coins));
        assertEquals("10 coins short", text(panel, R.id.panel_message));
        assertEquals(View.GONE, panel.findViewById(R.id.coupon_unlock).getVisibility());
        // The ad offer stays, locked.
        assertEquals("No more ads today",
                ((TextView) panel.findViewById(R.id.panel_type_1).findViewById(R.id.message)).getText().toString());
        // Its coin panel lists the back end's packs, and its shop entrance opens the coin shop.
        PayCoinBundleAdapter packs = (PayCoinBundleAdapter) ((RecyclerView) panel.findViewById(R.id.coin_list)).getAdapter();
        assertEquals(4, packs.getItemCount());
        // Two columns, filled row by row, read down each column in the packs' order.
        assertEquals("100 coins|1000 coins|500 coins|2000 coins", packs.getItem(0).chargeItem.title + "|"
                + packs.getItem(1).chargeItem.title + "|" + packs.getItem(2).chargeItem.title + "|"
                + packs.getItem(3).chargeItem.title);
        panel.findViewById(R.id.shop_entrance).performClick();
        Intent shop = Shadows.shadowOf(reader).getNextStartedActivity();
        assertEquals(CoinShopActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals("8002", shop.getStringExtra(CoinShopActivity.BOOK_ID_KEY));

        TextView recharge = panel.findViewById(R.id.unlock);
        assertEquals("Recharge", recharge.getText().toString());
        recharge.performClick();
        TestBackEnd.runUntil(() -> ShadowDialog.getLatestDialog() instanceof RechargeHalfScreenDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        backEnd.setBalance(userId, 40);
        panel.findViewById(R.id.refresh).performClick();
        TestBackEnd.runUntil(() -> panel(reader) != null && "40".equals(text(panel(reader), R.id.coins)));
        TextView unlock = panel(reader).findViewById(R.id.coupon_unlock);
        assertEquals("Unlock now: 15 coins", unlock.getText().toString());
        unlock.performClick();
        TestBackEnd.runUntil(() -> reader.textDraw.getPageText().contains("Tamsin pumped the bellows"));
        assertFalse(reader.getCurrentBookChapterInfo().isBuyPage());
        assertEquals(25, new AccountService().fetchAccountInfo("", "").getBalance());
    }

    @Test
    public void inTheHorizontalCoinGridAHighlightInAnotherColumnLeavesAPackHalfSize() throws Exception {
        TestBackEnd.start();
        Context context = RuntimeEnvironment.getApplication();
        GridLayoutManager grid = new GridLayoutManager(context, 2, RecyclerView.HORIZONTAL, false);
        PayCoinBundleAdapter packs = new PayCoinBundleAdapter(context, null, grid);
        grid.setSpanSizeLookup(new HalfPayCoinSpanSizeLookUp(packs, grid));
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(grid);
        list.setAdapter(packs);
        // Columns: the first two packs, the card offer (style 2) alone, the last pack.
        packs.setDataArray(Arrays.asList(item(1), item(1), item(2), item(1)));
        assertEquals(PayCoinBundleAdapter.STYLE_NONE, packs.getItemViewType(0));
    }

    private static RechargeMixingAreaVo item(int style) {
        RechargeMixingAreaVo item = new RechargeMixingAreaVo();
        item.style = style;
        return item;
    }

    /** The panel on the page shown, or null. */
    private static View panel(TextViewerActivity reader) {
        View scroll = reader.findViewById(R.id.scroll_view);
        return scroll == null ? null : (View) scroll.getParent();
    }

    private static String text(View panel, int id) {
        return ((TextView) panel.findViewById(id)).getText().toString();
    }
}
