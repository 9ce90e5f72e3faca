/*
 * Checks two display helpers. One is where the percent sign goes under a given default locale; the
 * other is how TextSpanHelper makes a bracketed part bold. The default locale is restored after
 * each test so that later tests see the one they started with.
 */
package ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.StyleSpan;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

import z4.TextSpanHelper;

@RunWith(RobolectricTestRunner.class)
public class LocaleUtilsTest {
    /**
     * Captured when the test instance is built, before a test changes the default.
     */
    private final Locale saved = Locale.getDefault();

    @After
    public void restore() {
        Locale.setDefault(saved);
    }

    @Test
    public void thePercentSignGoesWhereTheLanguageWritesIt() {
        Locale.setDefault(Locale.US);
        assertFalse(LocaleUtils.isPercentSignFirst());
        Locale.setDefault(new Locale("tr", "TR"));
        assertTrue(LocaleUtils.isPercentSignFirst());
    }

    @Test
    public void aMarkedRateIsBoldWithoutItsBrackets() {
        TextSpanHelper.SpanStyle style = new TextSpanHelper.SpanStyle();
        style.style = Typeface.BOLD;
        Spanned text = (Spanned) TextSpanHelper.build("Save [5.0%] now", style);
        StyleSpan[] spans = text.getSpans(0, text.length(), StyleSpan.class);
        // With the brackets gone, "5.0%" covers indexes 5 to 9 of "Save 5.0% now", end exclusive.
        assertTrue(text.toString().equals("Save 5.0% now") && spans.length == 1
                && text.getSpanStart(spans[0]) == 5 && text.getSpanEnd(spans[0]) == 9);
    }
}
