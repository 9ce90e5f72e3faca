package ui;

/**
 * Fills a text's %s/%d places with the arguments; a text with no arguments is given back as it is.
 */
public final class TextFormatter {
    private TextFormatter() {
    }

    public static String format(String text, Object... args) {
        if (text == null || args == null || args.length == 0) {
            return text;
        }
        return String.format(text, args);
    }
}
