package utils;

import java.io.Closeable;

public final class FileHelper {
    private FileHelper() {
    }

    /**
     * Closes c, if there is one, and ignores a failure to close.
     */
    public static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (Exception ignored) {
        }
    }
}
