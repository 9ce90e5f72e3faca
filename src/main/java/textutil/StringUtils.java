package textutil;

public final class StringUtils {
    private StringUtils() {
    }

    /**
     * True for null or "".
     */
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /**
     * The items' texts with the separator between them; "" for no items.
     */
    public static String join(Iterable<?> items, String separator) {
        StringBuilder out = new StringBuilder();
        boolean first = true;
        if (items != null) {
            for (Object item : items) {
                if (!first) {
                    out.append(separator);
                }
                first = false;
                out.append(item);
            }
        }
        return out.toString();
    }
}
