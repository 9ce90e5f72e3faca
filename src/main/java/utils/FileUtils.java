package utils;

import java.io.File;

/**
 * Files on the device.
 */
public final class FileUtils {
    private FileUtils() {
    }

    /**
     * Deletes the file, or the folder with everything in it; true when nothing of it is left.
     */
    public static boolean delete(File file) {
        return fileutil.FileUtils.deleteDir(file);
    }
}
