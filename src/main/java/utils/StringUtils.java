/*
 * Checks for null or empty text; isEmpty takes any CharSequence, isNullOrEmpty only a String.
 */
package utils;

public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
