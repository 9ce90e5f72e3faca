/*
 * Checks the ShapeUtils text helpers. matchPrice finds a comma-grouped figure. formatCoins trims
 * and groups a number inside brackets and brackets non-numbers unchanged. styleText bolds only the
 * figures, and buildImageSpanText puts an icon and a space before the text. Two applySpan calls
 * leave the text without its brackets and both styles on the part that was bracketed.
 */
package com.tormelin.common.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.regex.Matcher;

@RunWith(RobolectricTestRunner.class)
public class ShapeUtilsTest {
    @Test
    public void thePriceAndTheOriginalCoins() {
        // matchPrice returns a Matcher that has not searched yet, so find must succeed before
        // group is called.
        Matcher matcher = ShapeUtils.matchPrice("Unlock for 1,200 coins");
        assertTrue(matcher.find());
        assertEquals("1,200", matcher.group());
        // " 1500 " is trimmed and grouped to 1,500 inside brackets. "n/a" is not a number and is
        // bracketed as it is.
        assertEquals("[1,500]", ShapeUtils.formatCoins(" 1500 "));
        assertEquals("[n/a]", ShapeUtils.formatCoins("n/a"));
    }

    @Test
    public void styleTextBoldsOnlyTheFigures() {
        // In "Pay 0.99 now" the figure 0.99 spans indexes 4 to 8, and it must carry the only bold
        // span.
        Spanned text = (Spanned) ShapeUtils.styleText(RuntimeEnvironment.getApplication(), "Pay 0.99 now", 0, false, true, 0);
        StyleSpan[] spans = text.getSpans(0, text.length(), StyleSpan.class);
        assertEquals(1, spans.length);
        assertEquals(Typeface.BOLD, spans[0].getStyle());
        assertEquals(4, text.getSpanStart(spans[0]));
        assertEquals(8, text.getSpanEnd(spans[0]));
    }

    @Test
    public void anIconGoesInWithItsSpace() {
        ColorDrawable icon = new ColorDrawable();
        icon.setBounds(0, 0, 10, 10);
        Spanned text = (Spanned) ShapeUtils.buildImageSpanText("Best", 0, icon, false, false, true);
        assertEquals("\uFFFC Best", text.toString());
        ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);
        assertEquals(1, spans.length);
        assertEquals(0, text.getSpanStart(spans[0]));
    }

    @Test
    public void twoStylesGoOnTheSameMarkedPart() {
        resource.TextSpans.SpanStyle bold = new resource.TextSpans.SpanStyle(0);
        bold.typeface = Typeface.BOLD;
        resource.TextSpans.SpanStyle strike = new resource.TextSpans.SpanStyle(0);
        strike.strikeThrough = true;
        CharSequence text = ShapeUtils.applySpan("Unlock for 50 [1,200] coins", bold, 0);
        // The second call receives the already styled text. In "Unlock for 50 1,200 coins", the
        // figure 1,200 sits at 14 to 19. The strike must land there, and the bold span from the
        // first call must still cover it.
        Spanned styled = (Spanned) ShapeUtils.applySpan(text, strike, 0);
        assertEquals("Unlock for 50 1,200 coins", styled.toString());
        android.text.style.StrikethroughSpan[] strikes = styled.getSpans(0, styled.length(), android.text.style.StrikethroughSpan.class);
        assertEquals(1, strikes.length);
        assertEquals(14, styled.getSpanStart(strikes[0]));
        assertEquals(19, styled.getSpanEnd(strikes[0]));
        assertEquals(1, styled.getSpans(14, 19, StyleSpan.class).length);
    }
}
