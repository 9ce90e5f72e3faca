package common;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

/**
 * Builds a pay item's text with its number standing out: with type 1 each run of digits
 * (separators inside it included) is drawn scale times the text's size, and in the style's
 * colour when one is given (0 leaves the text's own colour).
 */
public final class TextSpanHelper {
    public static final int TYPE_NUMBER = 1;

    public static class SpanStyle {
        public int color;
        public int type;
        public float scale = 1f;

        public SpanStyle(int color) {
            this.color = color;
        }
    }

    private TextSpanHelper() {
    }

    public static CharSequence build(String text, SpanStyle style) {
        SpannableStringBuilder out = new SpannableStringBuilder(text == null ? "" : text);
        if (style == null || style.type != TYPE_NUMBER) {
            return out;
        }
        int i = 0;
        int length = out.length();
        while (i < length) {
            if (!Character.isDigit(out.charAt(i))) {
                i++;
                continue;
            }
            int start = i;
            while (i < length && (Character.isDigit(out.charAt(i))
                    || ((out.charAt(i) == ',' || out.charAt(i) == '.') && i + 1 < length
                    && Character.isDigit(out.charAt(i + 1))))) {
                i++;
            }
            if (style.scale != 1f) {
                out.setSpan(new RelativeSizeSpan(style.scale), start, i, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (style.color != 0) {
                out.setSpan(new ForegroundColorSpan(style.color), start, i, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return out;
    }
}
