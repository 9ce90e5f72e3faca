/*
 * Writes a zip of two text entries to a temporary folder and opens it through ZipReader. The test
 * checks chapter count, book name, chapter names and chapter download. runStart must first run the
 * main looper's pending tasks and then force ApplicationInit, so that the reader finds the
 * application already set up.
 */
package localbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Looper;

import com.tormelin.ApplicationInit;
import com.tormelin.bookread.text.TextOpenInfo;
import com.tormelin.bookread.text.readfile.BookChapterInfo;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class LocalBookReaderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void runStart() {
        // Drains queued main-looper work before initialisation, so no task from start-up runs in
        // the middle of the test.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ApplicationInit.ensureInit(ApplicationInit.application, true);
    }

    @Test
    public void aZipBookServesItsFilesAsChapterTextOnTheDevice() throws IOException {
        File zip = folder.newFile("Tales.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // Both entries are named b.txt in different folders. The chapter names keep only the
            // file name without its extension, and the second duplicate gets the suffix " (2)".
            out.putNextEntry(new ZipEntry("a/b.txt"));
            out.write("first".getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry("c/b.txt"));
            out.write("second".getBytes(StandardCharsets.UTF_8));
        }
        TextOpenInfo info = new TextOpenInfo();
        info.absolutePath = zip.getPath();
        info.fileExtension = ".zip";
        ZipReader reader = new ZipReader(info, null);

        assertEquals(2, reader.getChapterCount());
        // The book name is the archive's file name, Tales.zip, with its extension dropped.
        assertEquals("Tales", reader.getBookName());
        assertEquals("b", reader.getChapter(0).chapterName);
        assertEquals("b (2)", reader.getChapter(1).chapterName);
        // Index 1 is the second entry, so the chapter file it writes holds the bytes "second".
        BookChapterInfo second = reader.downloadChapter(1, info, null);
        assertEquals("second", new String(Files.readAllBytes(new File(second.filePath).toPath()), StandardCharsets.UTF_8));
        // Index 2 is one past the last chapter, and the expected result is null, not an exception.
        assertNull(reader.downloadChapter(2, info, null));
    }
}
