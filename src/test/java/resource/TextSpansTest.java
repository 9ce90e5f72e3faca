/*
 * Checks that TextSpans.format spans the whole text with the style's typeface and strikethrough,
 * and that a null text gives an empty result.
 */
package resource;

import static org.junit.Assert.assertEquals;

import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextSpansTest {
    @Test
    public void formatDrawsTheWholeTextInTheStyle() {
        // Built with 0, the style adds no ForegroundColorSpan.
        TextSpans.SpanStyle style = new TextSpans.SpanStyle(0);
        style.typeface = Typeface.BOLD;
        style.strikeThrough = true;
        Spanned text = (Spanned) TextSpans.format("120 coins", style);
        assertEquals(0, text.getSpans(0, text.length(), ForegroundColorSpan.class).length);
        assertEquals(Typeface.BOLD, text.getSpans(0, text.length(), StyleSpan.class)[0].getStyle());
        // The strikethrough ends at 9, the full length of "120 coins".
        assertEquals(9, text.getSpanEnd(text.getSpans(0, text.length(), StrikethroughSpan.class)[0]));
        // Null text formats to an empty string, not null.
        assertEquals("", TextSpans.format(null, style).toString());
    }
}
