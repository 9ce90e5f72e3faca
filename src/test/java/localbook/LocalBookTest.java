/*
 * Builds small book files by hand (UMD, zip, EPUB and plain text) in a temporary folder. It opens
 * each with the matching book class and checks the chapter titles from titles() and the chapter
 * text from text(i). The UMD tests assemble the binary layout byte by byte with chunk, block and
 * writeLe; the zip and EPUB tests write entries through put or ZipOutputStream directly.
 */
package localbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class LocalBookTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes a chunk: a '#' marker, the id as two little-endian bytes, a zero byte, a one-byte
     * total length, then the body. The length is body plus its 5-byte header, so a 3-byte body
     * writes 8; a body over 250 bytes would not fit that byte.
     */
    private static void chunk(ByteArrayOutputStream out, int id, byte[] body) {
        out.write('#');
        out.write(id & 0xff);
        out.write(id >> 8);
        out.write(0);
        out.write(body.length + 5);
        out.write(body, 0, body.length);
    }

    /**
     * Writes a block: a '$' marker, the fixed little-endian value 0x1000, the total length (data
     * plus its 9-byte header), then the data.
     */
    private static void block(ByteArrayOutputStream out, byte[] data) {
        out.write('$');
        writeLe(out, 0x1000);
        writeLe(out, data.length + 9);
        out.write(data, 0, data.length);
    }

    /**
     * ByteArrayOutputStream.write(int) keeps only the low 8 bits, so these four calls emit v least
     * significant byte first; 10 becomes 0A 00 00 00.
     */
    private static void writeLe(ByteArrayOutputStream out, int v) {
        out.write(v);
        out.write(v >> 8);
        out.write(v >> 16);
        out.write(v >> 24);
    }

    /**
     * Compresses in one deflate call into a buffer 64 bytes larger than the input, then trims it
     * to the n bytes produced.
     */
    private static byte[] deflate(byte[] data) {
        Deflater deflater = new Deflater();
        deflater.setInput(data);
        deflater.finish();
        byte[] buffer = new byte[data.length + 64];
        int n = deflater.deflate(buffer);
        deflater.end();
        return Arrays.copyOf(buffer, n);
    }

    @Test
    public void umdChaptersAreCutFromItsPackedTextAtTheirOffsets() throws IOException {
        byte[] one = "Dawn\u2029".getBytes(StandardCharsets.UTF_16LE);
        byte[] two = "Dusk\u2029".getBytes(StandardCharsets.UTF_16LE);
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        file.write(new byte[]{(byte) 0x89, (byte) 0x9b, (byte) 0x9a, (byte) 0xde});
        // The type chunk for a text book; the comic test changes only its first body byte.
        chunk(file, 0x01, new byte[]{1, 0, 0});
        ByteArrayOutputStream offsets = new ByteArrayOutputStream();
        // Chapter start offsets 0 and one.length (10) cut the 20 unpacked bytes into 0..10 for
        // chapter one and 10..20 for chapter two.
        writeLe(offsets, 0);
        writeLe(offsets, one.length);
        chunk(file, 0x83, new byte[]{0, 0, 0, 0});
        block(file, offsets.toByteArray());
        ByteArrayOutputStream titles = new ByteArrayOutputStream();
        for (String t : new String[]{"One", "Two"}) {
            byte[] b = t.getBytes(StandardCharsets.UTF_16LE);
            // Each title is prefixed by its UTF-16LE byte length; "One" is 6 bytes.
            titles.write(b.length);
            titles.write(b, 0, b.length);
        }
        chunk(file, 0x84, new byte[]{0, 0, 0, 0});
        block(file, titles.toByteArray());
        // Each chapter's text is deflated into its own block. A 16-byte 0xf1 chunk sits between
        // the two, and UmdBook must step over it to find the second text block.
        block(file, deflate(one));
        chunk(file, 0xf1, new byte[16]);
        block(file, deflate(two));
        chunk(file, 0x0c, new byte[]{0, 0, 0, 0});
        File umd = folder.newFile("b.umd");
        try (FileOutputStream out = new FileOutputStream(umd)) {
            file.writeTo(out);
        }

        UmdBook book = new UmdBook(umd.getPath());
        assertEquals(Arrays.asList("One", "Two"), book.titles());
        assertEquals("Dawn\n", book.text(0));
        assertEquals("Dusk\n", book.text(1));
    }

    /**
     * A UMD whose type chunk carries 2 rather than 1 is rejected: titles() must throw IOException.
     */
    @Test(expected = IOException.class)
    public void aUmdComicIsNoTextBook() throws IOException {
        ByteArrayOutputStream file = new ByteArrayOutputStream();
        file.write(new byte[]{(byte) 0x89, (byte) 0x9b, (byte) 0x9a, (byte) 0xde});
        chunk(file, 0x01, new byte[]{2, 0, 0});
        File umd = folder.newFile("c.umd");
        try (FileOutputStream out = new FileOutputStream(umd)) {
            file.writeTo(out);
        }
        new UmdBook(umd.getPath()).titles();
    }

    @Test
    public void zipEntriesAreChaptersInArchiveOrderWhateverTheirEncoding() throws IOException {
        File zip = folder.newFile("b.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // The GBK bytes use a CRLF line end, and text(0) is expected to come back decoded with
            // a bare "\n".
            out.putNextEntry(new ZipEntry("book/02 second.txt"));
            out.write("第二章\r\n".getBytes(Charset.forName("GBK")));
            // A directory entry adds no chapter, so the zip yields two titles, not three.
            out.putNextEntry(new ZipEntry("book/"));
            out.putNextEntry(new ZipEntry("01.txt"));
            // The UTF-8 byte order mark is dropped from the text, and no newline is added where
            // the entry has none.
            out.write("\ufefffirst".getBytes(StandardCharsets.UTF_8));
        }
        ZipBook book = new ZipBook(zip.getPath());
        // Titles follow archive order, not name order, and lose their folder path and .txt
        // extension.
        assertEquals(Arrays.asList("02 second", "01"), book.titles());
        assertEquals("第二章\n", book.text(0));
        assertEquals("first", book.text(1));
    }

    @Test
    public void epubPointsSharingADocumentSplitAtTheirAnchors() throws IOException {
        File epub = folder.newFile("b.epub");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(epub))) {
            // container.xml points at OPS/c.opf. Its spine names the ncx through the toc
            // attribute, and the ncx hrefs resolve against the OPS folder.
            put(out, "META-INF/container.xml", "<container><rootfiles><rootfile full-path=\"OPS/c.opf\"/></rootfiles></container>");
            put(out, "OPS/c.opf", "<package><manifest><item id=\"ncx\" href=\"toc.ncx\"/><item id=\"t\" href=\"text/a.html\"/></manifest>"
                    + "<spine toc=\"ncx\"><itemref idref=\"t\"/></spine></package>");
            // Both nav points open text/a.html; the second adds the anchor s2, where the first
            // chapter must stop and the second begin.
            put(out, "OPS/toc.ncx", "<ncx><navMap>"
                    + "<navPoint><navLabel><text>First</text></navLabel><content src=\"text/a.html\"/></navPoint>"
                    + "<navPoint><navLabel><text>Second</text></navLabel><content src=\"text/a.html#s2\"/></navPoint>"
                    + "</navMap></ncx>");
            put(out, "OPS/text/a.html", "<html><head><title>Book</title></head><body><p>One &amp; only</p>"
                    + "<h2 id=\"s2\">Two</h2><p>More</p></body></html>");
        }
        EpubBook book = new EpubBook(epub.getPath());
        assertEquals(Arrays.asList("First", "Second"), book.titles());
        // The head's title "Book" is left out, the &amp; entity is decoded, and text stops before
        // the s2 heading.
        assertEquals("One & only\n", book.text(0));
        String second = book.text(1);
        assertTrue(second, second.startsWith("Two") && second.contains("More") && !second.contains("One"));
    }

    @Test
    public void aTextFileIsCutAtItsHeadingsWithTheTextBeforeTheFirstTitledByTheFile() throws IOException {
        File txt = folder.newFile("tales.txt");
        // The file is GBK with CRLF line ends. Headings match "Chapter", "第…章" and an upper-case
        // "CHAPTER" that has leading spaces; the spaces are trimmed from the title.
        Files.write(txt.toPath(), ("A foreword.\r\nChapter 1 Dawn\r\nBoats.\r\n第2章 午后\r\n下午。\r\n  CHAPTER 3 Dusk\r\nLight.")
                .getBytes(Charset.forName("GBK")));
        TxtBook book = new TxtBook(txt.getPath());
        // The foreword before the first heading becomes a chapter titled with the file name, less
        // ".txt".
        assertEquals(Arrays.asList("tales", "Chapter 1 Dawn", "第2章 午后", "CHAPTER 3 Dusk"), book.titles());
        assertEquals("A foreword.\n", book.text(0));
        // Each chapter starts with its heading line, and every line ends in "\n".
        assertEquals("第2章 午后\n下午。\n", book.text(2));
        // The last line, "Light.", has no line end in the file but gets "\n".
        assertEquals("CHAPTER 3 Dusk\nLight.\n", book.text(3));

        File plain = folder.newFile("plain.txt");
        Files.write(plain.toPath(), "No headings here.\n".getBytes(StandardCharsets.UTF_8));
        // With no headings the whole file is one chapter named after the file; an empty file has
        // no chapters at all.
        assertEquals(Arrays.asList("plain"), new TxtBook(plain.getPath()).titles());
        assertEquals(0, new TxtBook(folder.newFile("empty.txt").getPath()).titles().size());
    }

    /**
     * Writes one zip entry holding the text as UTF-8.
     */
    private static void put(ZipOutputStream out, String name, String text) throws IOException {
        out.putNextEntry(new ZipEntry(name));
        out.write(text.getBytes(StandardCharsets.UTF_8));
    }
}
