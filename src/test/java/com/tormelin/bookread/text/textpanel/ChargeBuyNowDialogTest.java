package com.tormelin.bookread.text.textpanel;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralmetix.app.iCDPayGooglePlayPay;
import com.tormelin.R;
import com.tormelin.TestBackEnd;
import com.tormelin.bookread.text.TextViewerActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import account.AccountService;
import account.UserSession;
import stubs.server.BackEndServer;

/** The buy-now offer that a chapter's pay page pops up when the balance falls short. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChargeBuyNowDialogTest {
    @After
    public void signOut() {
        UserSession.setCurrent(null);
    }

    @Test
    public void aShortBalanceOffersThePacksThatCoverTheChapterAndATappedOneStartsItsPayment() throws Exception {
        BackEndServer backEnd = TestBackEnd.start();
        backEnd.setBalance(new AccountService().fetchAccountInfo("", "").getUserId(), 5);
        UserSession.setCurrent(new AccountService().fetchAccountInfo("", ""));
        TextViewerActivity reader = Robolectric.buildActivity(TextViewerActivity.class,
                new Intent().putExtra("bookID", "8003").putExtra("chapterIndex", 1)).setup().get();
        // The reader takes up the chapter shown after its page has stood still a moment.
        TestBackEnd.runUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return reader.getSupportFragmentManager().findFragmentByTag("ChargeBuyNowDialog") != null;
        });
        ChargeBuyNowDialog dialog = (ChargeBuyNowDialog) reader.getSupportFragmentManager().findFragmentByTag("ChargeBuyNowDialog");
        View content = dialog.getDialog().getWindow().getDecorView();
        TestBackEnd.runUntil(() -> ((RecyclerView) content.findViewById(R.id.item_list)).getChildCount() == 4);

        assertEquals(View.GONE, content.findViewById(R.id.single_item).getVisibility());
        View first = ((RecyclerView) content.findViewById(R.id.item_list)).getChildAt(0);
        assertEquals("100 coins", ((TextView) first.findViewById(R.id.now_chapter)).getText().toString());
        assertEquals("US$0.99", ((TextView) first.findViewById(R.id.btn_buy)).getText().toString());

        first.performClick();
        TestBackEnd.runUntil(() -> shadowOf(reader).peekNextStartedActivity() != null);
        Intent pay = shadowOf(reader).getNextStartedActivity();
        assertEquals(iCDPayGooglePlayPay.class.getName(), pay.getComponent().getClassName());
        assertEquals("coins_099", pay.getStringExtra("itemId"));
    }
}
