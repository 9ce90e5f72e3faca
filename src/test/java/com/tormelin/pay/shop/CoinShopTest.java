package com.tormelin.pay.shop;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.tormelin.TestBackEnd;
import com.tormelin.netprotocol.data.RechargeMixingAreaVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import account.AccountService;
import account.UserInfo;
import account.UserSession;
import stubs.server.BackEndServer;

/**
 * The coin shop as a reader opens it, against the stand-in back end and the unpaid billing
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class CoinShopTest {
    /** Signs the device's account in, holding the given coins. */
    static UserInfo signIn(BackEndServer backEnd, int coins) {
        UserInfo user = new AccountService().fetchAccountInfo("", "");
        backEnd.setBalance(user.getUserId(), coins);
        user = new AccountService().fetchAccountInfo("", "");
        UserSession.setCurrent(user);
        return user;
    }

    static CoinShopActivity openShop() throws InterruptedException {
        CoinShopActivity shop = Robolectric.buildActivity(CoinShopActivity.class,
                new Intent().putExtra(CoinShopActivity.BOOK_ID_KEY, "9001")).setup().get();
        TestBackEnd.runUntil(() -> shop.shopView != null && shop.shopView.coinBundleAdapter != null
                && shop.shopView.coinBundleAdapter.getItemCount() > 0);
        return shop;
    }

    @Test
    public void theShopListsTheBackEndsPacksAndTheBalance() throws Exception {
        BackEndServer backEnd = TestBackEnd.start();
        signIn(backEnd, 120);

        CoinShopActivity shop = openShop();

        List<String> titles = new ArrayList<>();
        for (RechargeMixingAreaVo area : shop.shopView.coinBundleAdapter.getItems()) {
            titles.add(area.chargeItem.title + " " + area.chargeItem.price);
        }
        assertEquals("[100 coins 0.99, 500 coins 4.99, 1000 coins 9.99, 2000 coins 19.99]", titles.toString());
        assertEquals("Balance: 120 coins + 0 bonus coins", shop.shopView.binding.priceView.getText().toString());
        assertEquals(2, shop.shopView.payWayAdapter.getItemCount());
        backEnd.stop();
    }
}
