/*
 * Checks where EpubFiles places a book's EPUB under the app's files folder.
 */
package reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class EpubFilesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void anEpubIsKeptInItsBookFolderUnderItsOwnName() {
        // The "../" in the name is removed, and the file lands in epub/<bookId>/ with ".epub"
        // added.
        File file = EpubFiles.getEpubFile(context, "42", "../Great Book");
        assertEquals(new File(context.getFilesDir(), "epub/42/Great Book.epub"), file);
        // A name that already ends in .EPUB keeps one extension, not two.
        assertEquals("b.epub", EpubFiles.getEpubFile(context, "42", "b.EPUB").getName().toLowerCase());
        // An empty book id gives no file.
        assertNull(EpubFiles.getEpubFile(context, "", "Great Book"));
    }
}
