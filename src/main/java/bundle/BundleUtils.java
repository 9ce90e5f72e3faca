package bundle;

import android.os.Bundle;

public final class BundleUtils {
    private BundleUtils() {
    }

    /**
     * The bundle's entries as text for a diagnostic report, nested bundles written out too:
     * "{key=value, ...}", and "null" for no bundle.
     */
    public static String stringify(Bundle bundle) {
        if (bundle == null) {
            return "null";
        }
        StringBuilder out = new StringBuilder("{");
        for (String key : bundle.keySet()) {
            if (out.length() > 1) {
                out.append(", ");
            }
            Object value = bundle.get(key);
            out.append(key).append('=').append(value instanceof Bundle ? stringify((Bundle) value) : String.valueOf(value));
        }
        return out.append('}').toString();
    }
}
