/*
 * Checks how FilePathHelper.toAbsolutePath maps stored paths. Paths starting with the root prefix,
 * and relative paths, are placed under the storage root. Paths already absolute, under that root
 * or elsewhere, come back unchanged, and null gives null. AppConfig's static root fields are
 * overridden for the test and restored in finally.
 */
package fileutil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.tormelin.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import storage.StoragePaths;

@RunWith(RobolectricTestRunner.class)
public class FilePathHelperTest {
    @Test
    public void putsStoredPathsUnderTheStorageFolder() {
        String storage = StoragePaths.rootDir;
        String prefix = AppConfig.rootPathPrefix;
        String root = AppConfig.rootPath;
        AppConfig.rootPathPrefix = "/Reader";
        AppConfig.rootPath = storage + "/Reader/";
        try {
            assertEquals(storage + "/Reader/Books/a.txt", FilePathHelper.toAbsolutePath("/Reader/Books/a.txt"));
            assertEquals(storage + "/Reader/Books/a.txt", FilePathHelper.toAbsolutePath("Books/a.txt"));
            assertEquals(storage + "/Reader/b.txt", FilePathHelper.toAbsolutePath(storage + "/Reader/b.txt"));
            assertEquals("/sdcard/Download/c.txt", FilePathHelper.toAbsolutePath("/sdcard/Download/c.txt"));
            // "/ReaderX" starts with the prefix text but names another folder, so the path is
            // returned as given.
            assertEquals("/ReaderX/d.txt", FilePathHelper.toAbsolutePath("/ReaderX/d.txt"));
            assertNull(FilePathHelper.toAbsolutePath(null));
        } finally {
            AppConfig.rootPathPrefix = prefix;
            AppConfig.rootPath = root;
        }
    }
}
