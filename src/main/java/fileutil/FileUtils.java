package fileutil;

import java.io.File;

/**
 * Files on the device.
 */
public final class FileUtils {
    private FileUtils() {
    }

    /**
     * Deletes the folder with everything in it (or the file); true when nothing of it is left.
     */
    public static boolean deleteDir(File dir) {
        if (dir == null || !dir.exists()) {
            return true;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        return dir.delete();
    }
}
