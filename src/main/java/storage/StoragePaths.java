package storage;

import com.tormelin.ApplicationInit;

public class StoragePaths {
    /**
     * The folder the app keeps its books and caches under.
     */
    public static String rootDir = ApplicationInit.appContext.getFilesDir().getAbsolutePath();

    /**
     * The folder or file at path under rootDir, e.g. "/download/vip".
     */
    public static String getPath(String path) {
        if (path == null || path.isEmpty()) {
            return rootDir;
        }
        return path.startsWith("/") ? rootDir + path : rootDir + "/" + path;
    }
}
