/*
 * Builds small EPUB zips in a temporary folder and checks what EpubParser.parse reads from them.
 * The epub helper writes container.xml pointing at OEBPS/content.opf. That package document holds
 * a title, an identifier, three manifest items and a two-item spine, next to a toc.ncx with two
 * named chapters and an optional encryption.xml. Tests check the title, the id, the declared
 * encoding and the chapter names, which come from the ncx or otherwise from the spine hrefs. They
 * also check the recharge flag, a package document encoded in GBK, and that a zip without
 * container.xml throws IOException.
 */
package epub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class EpubParserTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * encrypted adds META-INF/encryption.xml, which the tests tie to needsRecharge. withToc adds
     * toc="ncx" to the spine, so chapter names come from the ncx labels.
     */
    private File epub(boolean encrypted, boolean withToc) throws IOException {
        File file = folder.newFile();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            put(zip, "META-INF/container.xml", "<?xml version=\"1.0\"?><container><rootfiles>"
                    + "<rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/>"
                    + "</rootfiles></container>");
            // The declaration names GBK while put writes UTF-8 bytes. The text here is plain
            // ASCII, which reads the same in both, and the test checks that the declared name is
            // reported.
            put(zip, "OEBPS/content.opf", "<?xml version=\"1.0\" encoding=\"GBK\"?>"
                    + "<package xmlns:dc=\"http://purl.org/dc/elements/1.1/\"><metadata>"
                    + "<dc:title>The Book</dc:title><dc:identifier>book-7</dc:identifier></metadata>"
                    + "<manifest><item id=\"ncx\" href=\"toc.ncx\"/><item id=\"c1\" href=\"one.html\"/>"
                    + "<item id=\"c2\" href=\"two.html\"/></manifest>"
                    + "<spine" + (withToc ? " toc=\"ncx\"" : "") + "><itemref idref=\"c1\"/><itemref idref=\"c2\"/></spine>"
                    + "</package>");
            put(zip, "OEBPS/toc.ncx", "<ncx><navMap>"
                    + "<navPoint><navLabel><text>Chapter One</text></navLabel><content src=\"one.html\"/></navPoint>"
                    + "<navPoint><navLabel><text>Chapter Two</text></navLabel><content src=\"two.html\"/></navPoint>"
                    + "</navMap></ncx>");
            if (encrypted) {
                put(zip, "META-INF/encryption.xml", "<encryption/>");
            }
        }
        return file;
    }

    /**
     * Writes one zip entry holding the text as UTF-8 bytes.
     */
    private static void put(ZipOutputStream zip, String name, String text) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
    }

    @Test
    public void readsTitleIdEncodingAndTheTableOfContents() throws IOException {
        EpubDocument document = EpubParser.parse(epub(false, true).getPath());
        assertEquals("The Book", document.getBookInfo().getTitle());
        assertEquals("book-7", document.getBookInfo().getBookId());
        assertEquals("GBK", document.getBookInfo().getEncoding());
        assertFalse(document.getBookInfo().needsRecharge());
        assertEquals(Arrays.asList("Chapter One", "Chapter Two"), document.getChapters());
    }

    @Test
    public void withoutATableOfContentsTheSpineNamesTheChaptersAndEncryptionNeedsRecharge() throws IOException {
        EpubDocument document = EpubParser.parse(epub(true, false).getPath());
        // Without the toc attribute, the chapter list falls back to the spine items' hrefs in
        // spine order.
        assertEquals(Arrays.asList("one.html", "two.html"), document.getChapters());
        assertTrue(document.getBookInfo().needsRecharge());
    }

    @Test
    public void aPackageDocumentInAnotherCharsetIsReadInThatCharset() throws IOException {
        // Written without XML escaping as a non-ASCII title that must survive the round trip
        // unchanged.
        String title = "\u4e09\u56fd\u6f14\u4e49";
        File file = folder.newFile();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            // This container.xml has no XML declaration and points at a package document at the
            // archive root, and the parser must accept both.
            put(zip, "META-INF/container.xml", "<container><rootfiles><rootfile full-path=\"content.opf\"/></rootfiles></container>");
            zip.putNextEntry(new ZipEntry("content.opf"));
            // The package document is written as GBK bytes instead of through put. The title only
            // matches if the parser decodes with the declared encoding.
            zip.write(("<?xml version=\"1.0\" encoding=\"GBK\"?><package xmlns:dc=\"http://purl.org/dc/elements/1.1/\">"
                    + "<metadata><dc:title>" + title + "</dc:title></metadata></package>").getBytes("GBK"));
            zip.closeEntry();
        }
        assertEquals(title, EpubParser.parse(file.getPath()).getBookInfo().getTitle());
    }

    @Test(expected = IOException.class)
    public void aZipWithoutContainerIsNoEpub() throws IOException {
        File file = folder.newFile();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            // The zip's only entry is an unrelated file, so there is no META-INF/container.xml and
            // parse must throw IOException.
            put(zip, "a.txt", "text");
        }
        EpubParser.parse(file.getPath());
    }
}
