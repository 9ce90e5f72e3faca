/*
 * Tells whether a piece of text is null or has no characters.
 */
package textutils;

public class StringUtils {
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
