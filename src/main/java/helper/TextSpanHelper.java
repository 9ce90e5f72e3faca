package helper;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Colours the numbers in a text, so a count ("3 days left") stands out from the words around it.
 */
public final class TextSpanHelper {
    private static final Pattern NUMBER = Pattern.compile("-?\\d+");

    private TextSpanHelper() {
    }

    public static CharSequence highlight(Context context, CharSequence text, int color) {
        if (text == null) {
            return "";
        }
        SpannableString spannable = new SpannableString(text);
        Matcher matcher = NUMBER.matcher(text);
        while (matcher.find()) {
            spannable.setSpan(new ForegroundColorSpan(color), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannable;
    }
}
