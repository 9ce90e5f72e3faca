/*
 * Checks that a chapter link sent through the read-online action starts the text reader with the
 * link's book id, name and chapter index. It also checks that a send id given to the URL builder
 * is parsed out as its own parameter and left out of the raw URL.
 */
package com.tormelin.zone.ndaction;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.tormelin.bookread.text.TextViewerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class ReadOnlineNdActionTest {
    @Test
    public void aChapterLinkOpensTheReaderOnItsBookAndChapter() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String url = ReadOnlineNdAction.buildChapterUrl("42", "Night Tales", 7);
        ReadOnlineNdAction action = new ReadOnlineNdAction();
        action.setActivity(activity);

        assertEquals(NdActionHandler.RESULT_OK, action.handleAction(NdActionHandler.ActionParams.parse(url), null));
        // The reader start is posted to the main looper, so the queue is drained before the
        // started intent is read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(TextViewerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("42", started.getStringExtra("bookID"));
        assertEquals("Night Tales", started.getStringExtra("book_name"));
        assertEquals(7, started.getIntExtra("chapterIndex", -1));
    }

    @Test
    public void theSendIdOfALinkIsSplitOffItsBook() {
        NdActionHandler.ActionParams params = NdActionHandler.ActionParams.parse(
                ReadOnlineNdAction.buildUrl("42", "Tales", "latestread_0_0_0_0_42"));
        assertEquals("latestread_0_0_0_0_42", params.getParam("sendid"));
        assertEquals("42", params.getParam("bookid"));
        // The raw URL equals one built with no send id, so parsing strips the sendid part from the
        // address instead of keeping it there.
        assertEquals(ReadOnlineNdAction.buildUrl("42", "Tales"), params.getRawUrl());
    }
}
