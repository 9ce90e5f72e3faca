package spans;

import z4.TextSpanHelper;

/**
 * Highlights the marked parts of a pay text (between '[' and ']', as z4.TextSpanHelper reads
 * them) in a span style's colour.
 */
public final class SpanUtils {
    private SpanUtils() {
    }

    public static CharSequence highlight(String text, utils.TextSpans.SpanStyle style) {
        return TextSpanHelper.build(text, new TextSpanHelper.SpanStyle(style == null ? 0 : style.color));
    }
}
