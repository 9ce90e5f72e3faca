package storage;

import android.os.Environment;

/**
 * The device's storage.
 */
public final class StorageUtils {
    private StorageUtils() {
    }

    /** Whether an external (SD) card is there to write to. */
    public static boolean isSdCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
