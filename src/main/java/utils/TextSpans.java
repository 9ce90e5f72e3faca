package utils;

/**
 * How a span of text is drawn.
 */
public final class TextSpans {
    private TextSpans() {
    }

    public static class SpanStyle {
        /** Text size in px; 0 keeps the text's own. */
        public int textSize;
        public int color;

        public SpanStyle(int textSize) {
            this.textSize = textSize;
        }
    }
}
