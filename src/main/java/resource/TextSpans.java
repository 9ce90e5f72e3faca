package resource;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;

/**
 * How a span of the pay panel's texts is drawn: besides size and colour (utils.TextSpans), its
 * typeface style (Typeface.BOLD ...) and a line through it; format draws a whole text so.
 */
public final class TextSpans {
    private TextSpans() {
    }

    public static class SpanStyle extends utils.TextSpans.SpanStyle {
        /** Typeface.NORMAL, BOLD, ITALIC or BOLD_ITALIC. */
        public int typeface = Typeface.NORMAL;
        public boolean strikeThrough;

        public SpanStyle(int textSize) {
            super(textSize);
        }
    }

    /** The whole text in the style; a colour or size of 0 keeps the text's own. */
    public static CharSequence format(String text, SpanStyle style) {
        if (text == null) {
            return "";
        }
        SpannableString out = new SpannableString(text);
        if (style == null || text.isEmpty()) {
            return out;
        }
        int end = text.length();
        if (style.color != 0) {
            out.setSpan(new ForegroundColorSpan(style.color), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (style.textSize > 0) {
            out.setSpan(new AbsoluteSizeSpan(style.textSize), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (style.typeface != Typeface.NORMAL) {
            out.setSpan(new StyleSpan(style.typeface), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (style.strikeThrough) {
            out.setSpan(new StrikethroughSpan(), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return out;
    }
}
