package params;

import java.util.HashMap;

/**
 * Starts an event's parameter map with its first entry.
 */
public final class ParamMap {
    private ParamMap() {
    }

    public static HashMap<String, String> of(String key, String value) {
        HashMap<String, String> map = new HashMap<>();
        map.put(key, value);
        return map;
    }
}
