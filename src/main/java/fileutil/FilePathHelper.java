package fileutil;

import com.tormelin.AppConfig;

import java.io.File;

import storage.StoragePaths;

/**
 * The app keeps the paths of its own books relative to its storage folder ("/<root>/..." or a bare
 * name under the root); a file from elsewhere keeps its absolute path.
 */
public final class FilePathHelper {
    private FilePathHelper() {
    }

    /**
     * The absolute path of a stored one: a path under the app's root prefix is put under the storage
     * folder, a bare relative one under the root folder, and any other is returned as it is.
     */
    public static String toAbsolutePath(String path) {
        if (path == null || path.isEmpty()) {
            return path;
        }
        String storage = StoragePaths.rootDir;
        if (path.startsWith(storage + File.separator)) {
            return path;
        }
        String prefix = AppConfig.rootPathPrefix;
        if (prefix != null && (path.equals(prefix) || path.startsWith(prefix + File.separator))) {
            return storage + path;
        }
        if (!path.startsWith(File.separator) && AppConfig.rootPath != null) {
            return AppConfig.rootPath + path;
        }
        return path;
    }
}
