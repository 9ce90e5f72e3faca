package utils;

/**
 * The text shown for an amount: the back end's own text where it sends one, else the number.
 */
public final class MoneyFormatter {
    private MoneyFormatter() {
    }

    public static String format(int amount, String text) {
        if (text != null && text.length() > 0) {
            return text;
        }
        return String.valueOf(amount);
    }
}
