package com.tormelin.bookread.text.browse;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.tormelin.R;
import com.tormelin.TestBackEnd;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.netprotocol.data.AdmobAdDto20018;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import account.AccountService;
import stubs.server.BackEndServer;

/** A pay answer's page to browse, done: the reward answer (1037) unlocks the reader's chapter. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HalfBrowserTaskAdapterTest {
    @Test
    public void aBrowsedPageUnlocksTheChapterThatOfferedIt() throws Exception {
        BackEndServer backEnd = TestBackEnd.start();
        backEnd.setBalance(new AccountService().loginAsGuest().data.userId, 5);
        ActivityController<TextViewerActivity> controller = Robolectric.buildActivity(TextViewerActivity.class,
                new Intent().putExtra("bookID", "8001").putExtra("chapterIndex", 0)).setup();
        TextViewerActivity reader = controller.get();
        TestBackEnd.runUntil(() -> reader.findViewById(R.id.msg_unlock) != null
                && ((View) reader.findViewById(R.id.msg_unlock)).getParent() instanceof ViewGroup);
        assertTrue(reader.getCurrentBookChapterInfo().isBuyPage());

        AdmobAdDto20018 offer = new AdmobAdDto20018();
        offer.awardType = 1;
        offer.browsingSeconds = 10;
        offer.browsingText = "Browse 10 s to unlock this chapter";
        new HalfBrowserTaskAdapter(reader) {
            @Override
            public void onFailure(FragmentActivity activity) {
            }
        }.onResult(true, new AdmobAdData(offer));
        TestBackEnd.runUntil(() -> reader.textDraw.getPageText().contains("The boats came in at dawn"));
        assertFalse(reader.getCurrentBookChapterInfo().isBuyPage());
        controller.pause().stop().destroy();
        backEnd.stop();
    }
}
