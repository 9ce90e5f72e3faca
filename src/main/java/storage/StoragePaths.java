package storage;

import com.tormelin.ApplicationInit;

public class StoragePaths {
    /**
     * The folder the app keeps its books and caches under.
     */
    public static String rootDir = ApplicationInit.appContext.getFilesDir().getAbsolutePath();
}
