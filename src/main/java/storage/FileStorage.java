package storage;

import java.io.File;

/**
 * Removal of files and folders in the app's storage.
 */
public final class FileStorage {
    private FileStorage() {
    }

    /** Deletes file, a folder with all it holds; true when nothing is left. */
    public static boolean delete(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }
}
