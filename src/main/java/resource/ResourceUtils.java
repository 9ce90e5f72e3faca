package resource;

/**
 * Colors and strings of the app's resources.
 */
public final class ResourceUtils {
    private ResourceUtils() {
    }

    public static int getColor(int id) {
        return ResourceUtils2.getColor(id);
    }

    public static String getString(int id) {
        return ResourceUtils2.getString(id);
    }
}
