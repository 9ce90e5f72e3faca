package collection;

import java.util.HashMap;

public final class MapUtils {
    private MapUtils() {
    }

    /**
     * A new map that holds the one entry.
     */
    public static HashMap<String, Object> hashMapOf(String key, Object value) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put(key, value);
        return map;
    }
}
