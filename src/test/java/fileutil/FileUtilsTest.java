/*
 * Checks that FileUtils.deleteDir removes a folder with nested subfolders and a file inside them.
 * Calling it again on the now missing folder still returns true.
 */
package fileutil;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;

public class FileUtilsTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void folderGoesWithEverythingInIt() throws Exception {
        File dir = tmp.newFolder("vip");
        new File(dir, "book/chapter").mkdirs();
        assertTrue(new File(dir, "book/chapter/1.txt").createNewFile());
        assertTrue(FileUtils.deleteDir(dir));
        assertFalse(dir.exists());
        assertTrue(FileUtils.deleteDir(dir));
    }
}
