/*
 * Runs chapter and whole-book purchases against a TestBackEnd server for a guest account and
 * checks the money and gift balances after each step.
 */
package purchase;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.tormelin.TestBackEnd;
import com.tormelin.netprotocol.response.BaseResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import account.AccountService;
import account.UserInfo;
import stubs.server.BackEndServer;

/** The price and balance rules of buying chapters for coins (20002), as the reader's purchase asks. */
@RunWith(RobolectricTestRunner.class)
public class ChapterPurchaserTest {
    @Test
    public void giftCoinsGoFirstAChapterIsPaidOnceAndABuyPastTheBalanceIsRefused() throws Exception {
        BackEndServer backEnd = TestBackEnd.start();
        long user = new AccountService().loginAsGuest().data.userId;
        // Money 20 and gift 10. The chapter 8002-2 costs 15 here: all 10 gift coins go first, then
        // 5 from money, leaving 15 and 0.
        backEnd.setBalance(user, 20);
        backEnd.setGiftBalance(user, 10);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        assertEquals(10000, ChapterPurchaser.buy(activity, "8002-2", false).resultState);
        assertBalance(15, 0);
        // Buying a chapter already owned succeeds and charges nothing.
        assertEquals(10000, ChapterPurchaser.buy(activity, "8002-2", false).resultState);
        assertBalance(15, 0);

        assertEquals(10000, ChapterPurchaser.buy(activity, "8001-1", false).resultState);
        assertBalance(5, 0);
        // 8001-2 costs 10 against a money balance of 5; the server refuses with its message, and
        // neither balance changes.
        BaseResponse refused = ChapterPurchaser.buy(activity, "8001-2", false);
        assertEquals(BackEndServer.REFUSED, refused.resultState);
        assertEquals("Not enough coins: 10 needed, your balance is 5", refused.errMsg);
        assertBalance(5, 0);
    }

    @Test
    public void theWholeBookCostsItsChaptersLeftLessItsDiscount() throws Exception {
        BackEndServer backEnd = TestBackEnd.start();
        backEnd.setBalance(new AccountService().loginAsGuest().data.userId, 100);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        ChapterPurchaser.buy(activity, "8001-1", false);
        // 100 less 10 for 8001-1 leaves 90. The three remaining chapters cost 30, and 20% off
        // makes 24, so 66 remains.
        assertEquals(10000, FullBookPurchaser.buyFullBook(activity, "8001", false).resultState);
        // 10 for the first chapter, then the three left (30) at 20% off
        assertBalance(66, 0);
        // A second whole-book buy succeeds without charge, since no chapter is left to pay for.
        assertEquals(10000, FullBookPurchaser.buyFullBook(activity, "8001", false).resultState);
        assertBalance(66, 0);
    }

    private static void assertBalance(int money, int gift) {
        // Reads both balances again from the account service after each purchase.
        UserInfo account = new AccountService().fetchAccountInfo("", "");
        assertEquals(money, account.getMoneyBalance());
        assertEquals(gift, account.getGiftBalance());
    }
}
