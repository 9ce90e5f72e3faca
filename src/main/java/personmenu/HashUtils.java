/*
 * Combines an array's content hash, times 31, with the class's hash.
 */
package personmenu;

import java.util.Arrays;

public final class HashUtils {

    public static int hashOf(Class<?> type, Object[] objects) {
        return Arrays.hashCode(objects) * 31 + type.hashCode();
    }
}
