package com.tormelin.bookread.text.readfile;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.TestBackEnd;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.frame.window.PopupContentView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import account.AccountService;
import stubs.server.BackEndServer;

/** The parts of the reader's pay panel on a chapter of the back end that is not bought. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PayPanelPartsTest {
    @Test
    public void theBatchDiscountLineShowsItsTipsAndATapExplainsThem() throws Exception {
        TextViewerActivity reader = open("8001", 0, 100);
        TestBackEnd.runUntil(() -> reader.findViewById(R.id.tips_text) != null);
        TextView tips = reader.findViewById(R.id.tips_text);
        assertEquals("Unlock more chapters at once: up to 20% off", tips.getText().toString());

        reader.findViewById(R.id.click_area).performClick();
        assertEquals("The next 3 chapters are 10% off, all the chapters left 20% off.", popupText());
    }

    /** The text of the pop-up on the screen (a window of its own), or null. */
    static String popupText() {
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            View content = windows.getRootView(name);
            while (content instanceof ViewGroup && ((ViewGroup) content).getChildCount() > 0) {
                content = ((ViewGroup) content).getChildAt(0);
            }
            if (content instanceof PopupContentView) {
                return ((PopupContentView) content).getText().toString();
            }
        }
        return null;
    }

    /** Opens the reader at a chapter (from 0) of a book of the back end, the guest holding coins. */
    static TextViewerActivity open(String bookId, int chapterIndex, int coins) throws Exception {
        BackEndServer backEnd = TestBackEnd.start();
        backEnd.setBalance(new AccountService().loginAsGuest().data.userId, coins);
        TextViewerActivity reader = Robolectric.buildActivity(TextViewerActivity.class,
                new Intent().putExtra("bookID", bookId).putExtra("chapterIndex", chapterIndex)).setup().get();
        TestBackEnd.runUntil(() -> reader.findViewById(R.id.msg_unlock) != null
                && ((View) reader.findViewById(R.id.msg_unlock)).getParent() instanceof ViewGroup);
        return reader;
    }
}
