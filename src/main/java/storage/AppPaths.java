package storage;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Paths under the app's storage folder ({@link StoragePaths#rootDir}) and the file checks made on
 * them before a download or a read.
 */
public final class AppPaths {
    private AppPaths() {
    }

    /** The full path of a path under the storage folder, e.g. "/download/vido/". */
    public static String getAbsolutePath(String relativePath) {
        return resolvePath(relativePath);
    }

    /** The full path of path; a path already under the storage folder stays as it is. */
    public static String resolvePath(String path) {
        if (path != null && path.startsWith(StoragePaths.rootDir)) {
            return path;
        }
        return StoragePaths.getPath(path);
    }

    public static String resolve(String relativePath) {
        return resolvePath(relativePath);
    }

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    /**
     * Makes the folders of path and returns it, or null when the storage has less than
     * neededBytes free.
     */
    public static String preparePath(String path, long neededBytes) {
        if (path == null) {
            return null;
        }
        File parent = new File(path).getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        return hasFreeSpace(neededBytes) ? path : null;
    }

    /** The text of the file at path (UTF-8), or null when it can't be read. */
    public static String readText(String path) {
        if (!exists(path)) {
            return null;
        }
        try {
            return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    /** Whether the storage folder has at least bytes free. */
    public static boolean hasFreeSpace(long bytes) {
        return new File(StoragePaths.rootDir).getUsableSpace() >= bytes;
    }
}
