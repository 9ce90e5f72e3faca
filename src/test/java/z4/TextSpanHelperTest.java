/*
 * Checks that TextSpanHelper.build drops the square brackets around a marked part and colours that
 * part with a ForegroundColorSpan.
 */
package z4;

import static org.junit.Assert.assertEquals;

import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextSpanHelperTest {
    @Test
    public void markedPartsTakeTheColourWithoutBrackets() {
        Spanned text = (Spanned) TextSpanHelper.build("Watch ([2]/5)", new TextSpanHelper.SpanStyle(0xfffb9a35));
        assertEquals("Watch (2/5)", text.toString());
        ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(1, spans.length);
        // In "Watch (2/5)" the 2 sits at index 7, so the span runs from 7 to 8.
        assertEquals(7, text.getSpanStart(spans[0]));
        assertEquals(8, text.getSpanEnd(spans[0]));
        assertEquals(0xfffb9a35, spans[0].getForegroundColor());

        // An unclosed bracket stays as plain text, and null text gives an empty result.
        assertEquals("open [end", TextSpanHelper.build("open [end", new TextSpanHelper.SpanStyle(1)).toString());
        assertEquals("", TextSpanHelper.build(null, null).toString());
    }
}
