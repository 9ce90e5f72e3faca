package ui;

public final class DimenUtils {
    private DimenUtils() {
    }

    /**
     * A chapter name as the reader shows it: line breaks and runs of white space become one space,
     * and the ends are trimmed. Null stays null.
     */
    public static String normalizeName(String name) {
        if (name == null) {
            return null;
        }
        return name.replaceAll("\\s+", " ").trim();
    }
}
