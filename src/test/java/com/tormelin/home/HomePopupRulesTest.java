/*
 * Tests two home pop-up rules. AppAdvertDialog.chooseActivePopInfo picks the entry whose
 * begin-to-end window contains the present time, otherwise the first entry, and returns null for
 * an empty list. PopupQueue shows one pop-up at a time per screen, in the order added, and moves
 * on only when the current one finishes. The answers are built byte by byte with the AnswerBytes
 * helpers and parsed by Response_40034.
 */
package com.tormelin.home;

import static com.tormelin.netprotocol.AnswerBytes.cat;
import static com.tormelin.netprotocol.AnswerBytes.i32;
import static com.tormelin.netprotocol.AnswerBytes.record;
import static com.tormelin.netprotocol.AnswerBytes.str;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.tormelin.netprotocol.response.Response_40034;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import popup.PopupQueue;

@RunWith(RobolectricTestRunner.class)
public class HomePopupRulesTest {

    /**
     * One pop-up record of five strings: the link second, then begin and end times as "yyyy-MM-dd
     * HH:mm:ss" text.
     */
    private static byte[] pop(String href, String begin, String end) {
        return record(str("pic"), str(href), str("{}"), str(begin), str(end));
    }

    private static Response_40034 answer(byte[]... pops) {
        // The list is a count followed by the records, wrapped in fixed header fields; with no
        // arguments it yields a count of 0.
        byte[] list = cat(i32(pops.length), cat(pops));
        return new Response_40034(cat(i32(10000), str(""), i32(1), record(str(""), list)));
    }

    @Test
    public void thePopUpWhoseTimeHasComeIsChosenElseTheFirst() {
        Response_40034 running = answer(pop("ended", "2000-01-01 00:00:00", "2000-01-02 00:00:00"),
                pop("now", "2000-01-01 00:00:00", "2999-01-01 00:00:00"));
        // Only "now" has a window around the present, so it is chosen even though it comes second.
        assertEquals("now", AppAdvertDialog.chooseActivePopInfo(running).href);
        Response_40034 none = answer(pop("later", "2998-01-01 00:00:00", "2999-01-01 00:00:00"),
                pop("ended", "2000-01-01 00:00:00", "2000-01-02 00:00:00"));
        // With no window running, the first entry is returned, even though its window has not
        // started yet.
        assertEquals("later", AppAdvertDialog.chooseActivePopInfo(none).href);
        // An empty list gives null.
        assertNull(AppAdvertDialog.chooseActivePopInfo(answer()));
    }

    @Test
    public void aScreensPopUpsShowOneAtATimeInTheirOrder() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> shown = new ArrayList<>();
        // The first pop-up added shows at once; the next two wait behind it, each keyed by its
        // class.
        PopupQueue.add(screen, String.class, () -> shown.add("first"));
        PopupQueue.add(screen, Integer.class, () -> shown.add("second"));
        PopupQueue.add(screen, Long.class, () -> shown.add("third"));
        assertEquals(1, shown.size());
        // A pop-up that is not the one on finishes nothing.
        PopupQueue.onPopupFinished(Integer.class, screen);
        assertEquals(1, shown.size());
        // Finishing the pop-up that is showing starts the next one in order.
        PopupQueue.onPopupFinished(String.class, screen);
        assertEquals("second", shown.get(1));
        PopupQueue.onPopupFinished(Integer.class, screen);
        PopupQueue.onPopupFinished(Long.class, screen);
        // Once the queue has run empty, a new pop-up shows immediately, even with a class that was
        // used before.
        PopupQueue.add(screen, String.class, () -> shown.add("again"));
        assertEquals("[first, second, third, again]", shown.toString());
    }
}
