/*
 * Checks that HtmlTagHandler turns the custom tags link1 and link2 given to Html.fromHtml into
 * clickable spans, and that a tap on each span reports its tag's number. It also checks that
 * linkNumber gives -1 for a tag that is not a link.
 */
package com.tormelin.taghandler;

import static org.junit.Assert.assertEquals;

import android.text.Html;
import android.text.Spanned;
import android.text.style.ClickableSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HtmlTagHandlerTest {
    @Test
    public void linkTagsBecomeTapsThatTellTheirNumber() {
        List<Integer> taps = new ArrayList<>();
        Spanned text = Html.fromHtml("Read <link1>terms</link1> and <link2>policy</link2>.", null,
                new HtmlTagHandler((widget, tag) -> taps.add(tag)));
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, spans.length);
        // The test does not rely on span order. Each span's covered text decides which number its
        // tap must report: "terms" must give 1 and "policy" 2.
        for (ClickableSpan span : spans) {
            String linked = text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString();
            span.onClick(null);
            assertEquals(linked.equals("terms") ? 1 : 2, (int) taps.get(taps.size() - 1));
        }
        assertEquals(-1, HtmlTagHandler.linkNumber("b"));
    }
}
