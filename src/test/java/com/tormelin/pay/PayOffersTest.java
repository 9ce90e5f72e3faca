/*
 * Asks BackEndServer, started through TestBackEnd, for the retention offer and a chapter's buy-now
 * entrance, after AccountService signs the account in. retention() turns the callback answer into
 * a return value by waiting with TestBackEnd.runUntil. Each test therefore reads answers in call
 * order and stops the back end at its end.
 */
package com.tormelin.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.annotation.Nullable;

import com.tormelin.TestBackEnd;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.extend.ResponseCallback;
import com.tormelin.netprotocol.response.Response_3709;
import com.tormelin.recharge.retention.RechargeRetentionHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import account.AccountService;
import account.UserInfo;
import stubs.server.BackEndServer;

/**
 * The offers the pay screens ask the back end for: the one that keeps a reader who leaves a
 * recharge, and a chapter's buy-now entrance.
 */
@RunWith(RobolectricTestRunner.class)
public class PayOffersTest {
    /**
     * onError leaves the reference null, so only a pulled answer ends the wait.
     */
    private static Response_3709 retention() throws InterruptedException {
        AtomicReference<Response_3709> answer = new AtomicReference<>();
        RechargeRetentionHelper.requestRetainDataNoActivity("8002", "0", "coin_shop", "4.99", "0", 0, 0, "499",
                new ResponseCallback<Response_3709>(0) {
                    @Override
                    public void onPulled(@Nullable Response_3709 response) {
                        answer.set(response);
                    }

                    @Override
                    public void onError(int code, @Nullable Throwable e) {
                    }
                });
        TestBackEnd.runUntil(() -> answer.get() != null);
        return answer.get();
    }

    @Test
    public void aLeavingRechargerIsOfferedTheCheapestPackOnceADay() throws Exception {
        BackEndServer backEnd = TestBackEnd.start();
        // The returned user is not needed here; the call signs the account in before any request.
        new AccountService().fetchAccountInfo("", "");

        Response_3709 first = retention();
        // The first request gets type 3 with a recharge action; a second one straight after gets
        // type 0.
        assertEquals(3, first.type);
        assertTrue(first.ndAction, first.ndAction.startsWith("ndaction:rechargecoin(code=12&money=0.99&itemid=coins_099"));
        assertEquals(0, retention().type);
        backEnd.stop();
    }

    @Test
    public void theBuyNowEntranceLeadsToTheHalfChargeOnlyWhileTheBalanceFallsShort() throws Exception {
        BackEndServer backEnd = TestBackEnd.start();
        UserInfo user = new AccountService().fetchAccountInfo("", "");
        BookChapterInfo chapter = new BookChapterInfo();
        chapter.bookId = "8002";
        chapter.setChapterId("8002-2");

        // A balance of 4 yields the half-charge entrance; raised to 15, the entrance is empty.
        backEnd.setBalance(user.getUserId(), 4);
        assertEquals("ndaction:openhalfcharge(bookid=8002&chapterid=8002-2)", chapter.requestBuyNowInfo().buyNowEntrance);
        backEnd.setBalance(user.getUserId(), 15);
        assertEquals("", chapter.requestBuyNowInfo().buyNowEntrance);
        backEnd.stop();
    }
}
