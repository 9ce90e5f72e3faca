package span;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;

/**
 * Texts of the coin bundle cards: the number in a coin count or a price stands out, larger and
 * bold, in its own colours.
 */
public final class TextSpanHelper {
    private TextSpanHelper() {
    }

    /**
     * The coin count: the number in the text grows by sizeRatio and takes numberColor, with a
     * shade of shadeColor (none when transparent).
     */
    public static CharSequence createCoinSpan(Context context, String text, float sizeRatio, int shadeColor, int numberColor) {
        return emphasizeNumber(text, sizeRatio, shadeColor, numberColor);
    }

    /**
     * A price such as "US$ 4.99": the amount grows by sizeRatio and takes numberColor, shaded in
     * shadeColor; the currency keeps the view's size and colour.
     */
    public static CharSequence createPriceSpan(Context context, String text, float sizeRatio, int shadeColor, int numberColor) {
        return emphasizeNumber(text, sizeRatio, shadeColor, numberColor);
    }

    /**
     * Marks the first run of digits (with its separators . and ,) of text. A text without digits
     * comes back as it is.
     */
    static CharSequence emphasizeNumber(String text, float sizeRatio, final int shadeColor, int numberColor) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        int start = -1;
        int end = -1;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isDigit(c)) {
                if (start < 0) {
                    start = i;
                }
                end = i + 1;
            } else if (start >= 0 && !((c == '.' || c == ',') && i + 1 < text.length() && Character.isDigit(text.charAt(i + 1)))) {
                break;
            }
        }
        if (start < 0) {
            return text;
        }
        SpannableString span = new SpannableString(text);
        span.setSpan(new RelativeSizeSpan(sizeRatio), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new ForegroundColorSpan(numberColor), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (Color.alpha(shadeColor) != 0) {
            span.setSpan(new CharacterStyle() {
                @Override
                public void updateDrawState(TextPaint paint) {
                    paint.setShadowLayer(2f, 0f, 1f, shadeColor);
                }
            }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return span;
    }
}
