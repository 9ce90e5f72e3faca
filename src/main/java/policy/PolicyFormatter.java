package policy;

/**
 * Puts the subscription policy texts into the HTML the pay screens show.
 */
public final class PolicyFormatter {
    private PolicyFormatter() {
    }

    /**
     * The text with its line breaks as HTML breaks; null gives an empty text.
     */
    public static String format(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("\r\n", "\n").replace("\n", "<br>");
    }

    /**
     * A link with the label given to the address given.
     */
    public static String link(String label, String url) {
        return "<a href=\"" + url + "\">" + label + "</a>";
    }
}
