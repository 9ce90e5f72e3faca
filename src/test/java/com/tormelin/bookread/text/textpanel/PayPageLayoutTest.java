/*
 * Waits until the reader's unlock message is shown, then checks the page through the words
 * recorded in drawHelper and the views around that message. The panel is found by walking up from
 * the message to its PayParaView. The panel's host is reached through the message's parent
 * PayInfoView.
 */
package com.tormelin.bookread.text.textpanel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.tormelin.R;
import com.tormelin.TestBackEnd;
import com.tormelin.bookread.text.TextViewerActivity;
import com.tormelin.bookread.text.readfile.PayInfoView;
import com.tormelin.bookread.text.readfile.PayParaView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import account.AccountService;

/** The pay page of a chapter not bought, as the reader lays it out: its title above, its pay panel at the foot, the panel's host its pay entry. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PayPageLayoutTest {
    @Test
    public void aChapterNotBoughtShowsItsTitleAndBelowItThePayPanelAtTheFootOfThePage() throws Exception {
        // A balance of 0 leaves the chapter unbought, so the reader shows its pay page.
        TestBackEnd.start().setBalance(new AccountService().loginAsGuest().data.userId, 0);
        TextViewerActivity reader = Robolectric.buildActivity(TextViewerActivity.class,
                new Intent().putExtra("bookID", "8001").putExtra("chapterIndex", 0)).setup().get();
        TestBackEnd.runUntil(() -> reader.findViewById(R.id.msg_unlock) != null
                && reader.findViewById(R.id.msg_unlock).isShown());

        PageInfo page = reader.textDraw.getPageBitmap(true);
        // The title is the first word element. Its text is the slice of a sequence between start
        // and end, trimmed before it is compared.
        PageDrawHelper.WordElement title = page.drawHelper.words.get(0);
        assertEquals("Chapter 1 The Boats", title.text.subSequence(title.start, title.end).toString().trim());
        View panel = findPanel(reader);
        assertTrue(panel.getTranslationY() > title.y);
        // The panel's top is its translationY, so its bottom is translationY plus its measured
        // height, which may miss layoutLimit by up to 30.
        assertEquals(page.layoutLimit, panel.getTranslationY() + panel.getMeasuredHeight(), 30f);
        // The panel's host is its pay entry, which sells the chapter shown.
        PayInfoView info = (PayInfoView) reader.findViewById(R.id.msg_unlock).getParent();
        assertSame(reader.getCurrentBookChapterInfo(), info.host.getChapter());
    }

    private static View findPanel(TextViewerActivity reader) {
        // Walks up from the unlock message to the first PayParaView ancestor. The loop has no stop
        // at the root, so such an ancestor must exist.
        View v = reader.findViewById(R.id.msg_unlock);
        while (!(v instanceof PayParaView)) {
            v = (View) v.getParent();
        }
        return v;
    }
}
