package z4;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

/**
 * Builds the pay panels' texts whose marked parts stand out: a part between '[' and ']' is shown
 * in the style's colour, without the brackets ("Watch ([2]/5)" shows "Watch (2/5)" with the 2
 * coloured). A '[' without its ']' is kept as it is.
 */
public final class TextSpanHelper {
    /**
     * How a marked part looks: its colour (0 leaves the text's own colour) and its Typeface style
     * (BOLD, ITALIC; 0 leaves it plain).
     */
    public static class SpanStyle {
        public int color;
        public int style;

        public SpanStyle() {
        }

        public SpanStyle(int color) {
            this.color = color;
        }
    }

    private TextSpanHelper() {
    }

    /** The title with its marked parts in the given colour. */
    public static CharSequence buildTitle(Context context, String title, int color) {
        return build(title, new SpanStyle(color));
    }

    public static CharSequence build(String text, SpanStyle style) {
        SpannableStringBuilder out = new SpannableStringBuilder();
        if (text == null) {
            return out;
        }
        int from = 0;
        while (from < text.length()) {
            int open = text.indexOf('[', from);
            int close = open < 0 ? -1 : text.indexOf(']', open + 1);
            if (open < 0 || close < 0) {
                out.append(text, from, text.length());
                break;
            }
            out.append(text, from, open);
            int start = out.length();
            out.append(text, open + 1, close);
            if (style != null && style.color != 0 && out.length() > start) {
                out.setSpan(new ForegroundColorSpan(style.color), start, out.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (style != null && style.style != 0 && out.length() > start) {
                out.setSpan(new StyleSpan(style.style), start, out.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            from = close + 1;
        }
        return out;
    }
}
