/*
 * Tests ChapterReader's encoding detection from file bytes and its paragraph-by-paragraph reading.
 * getOffsetMap returns the next paragraph with its start location and returns null at the end.
 * Encoding mode and encoding are static, so the UTF-16 test sets them and restores them in finally
 * so that other tests are not affected.
 */
package reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

import textfile.OffsetMap;

public class ChapterReaderTest {

    /**
     * Writes the bytes to a temp file that is deleted when the JVM exits and returns its path.
     */
    private static String write(byte[] bytes) throws Exception {
        File f = File.createTempFile("chapter", ".txt");
        f.deleteOnExit();
        Files.write(f.toPath(), bytes);
        return f.getPath();
    }

    @Test
    public void detectsEncodingFromBytes() throws Exception {
        assertEquals("UTF-8", ChapterReader.detectEncoding(write("第一章\n你好".getBytes(StandardCharsets.UTF_8))));
        assertEquals("GBK", ChapterReader.detectEncoding(write("第一章\n你好".getBytes(Charset.forName("GBK")))));
        // The FF FE byte order mark alone decides UTF-16LE; a missing file gives null.
        assertEquals("UTF-16LE", ChapterReader.detectEncoding(write(new byte[]{(byte) 0xFF, (byte) 0xFE, 'a', 0})));
        assertNull(ChapterReader.detectEncoding("/no/such/file.txt"));
    }

    @Test
    public void readsParagraphByParagraph() throws Exception {
        String path = write("ab\n你好\ncd".getBytes(StandardCharsets.UTF_8));
        ChapterReader reader = new ChapterReader(path, 0);
        OffsetMap first = reader.getOffsetMap();
        assertEquals("ab\n", first.getText());
        assertEquals(0, first.startLocation);
        // After the first paragraph, the location has moved past "ab\n" to 3, where the second
        // paragraph starts.
        assertEquals(3, reader.getLocation());
        OffsetMap second = reader.getOffsetMap();
        assertEquals("你好\n", second.getText());
        assertEquals(3, second.startLocation);
        // The midpoint of the second paragraph's range maps back to paragraph index 1.
        assertEquals(1, reader.getParagraphIndex((second.startLocation + second.endLocation) / 2));
        // The last paragraph has no line end, and the next call returns null.
        assertEquals("cd", reader.getOffsetMap().getText());
        assertNull(reader.getOffsetMap());
        reader.close();
    }

    @Test
    public void aUtf16BookSplitsAtItsTwoByteLineBreaksOnly() throws Exception {
        byte[] text = "第一章\n上下".getBytes(StandardCharsets.UTF_16LE);
        byte[] withMark = new byte[text.length + 2];
        withMark[0] = (byte) 0xFF;
        withMark[1] = (byte) 0xFE;
        System.arraycopy(text, 0, withMark, 2, text.length);
        String path = write(withMark);
        // The detected encoding must be put into the static field before the reader is built,
        // since the constructor reads it.
        ChapterReader.setEncodingMode(ChapterReader.MODE_DETECT);
        ChapterReader.encoding = ChapterReader.detectEncoding(path);
        try {
            ChapterReader reader = new ChapterReader(path, 0);
            // The byte order mark stays in the first paragraph's text. The split falls only at the
            // two-byte UTF-16LE newline, 0A 00, not at any lone 0A byte inside a character.
            assertEquals("\uFEFF第一章\n", reader.getOffsetMap().getText());
            assertEquals("上下", reader.getOffsetMap().getText());
            assertNull(reader.getOffsetMap());
            reader.close();
        } finally {
            ChapterReader.setEncodingMode(0);
            ChapterReader.encoding = null;
        }
    }
}
