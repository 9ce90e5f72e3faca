/*
 * Reads a zip archive as a book whose chapters are its non-directory entries. The entry names are
 * listed once and cached, and both titles() and text() index that same list, so a chapter index
 * means the same entry in both. Each text() call reopens the archive, reads one entry and decodes
 * it through the LocalBook helpers.
 */
package localbook;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * A zip of text files: each file is a chapter, in the order the archive stores them (as its
 * contents screen lists them), titled by its name without folder or extension.
 */
public class ZipBook extends LocalBook {
    private List<String> entries;

    public ZipBook(String path) {
        super(path);
    }

    /**
     * Built on the first call only; synchronized so that two threads asking first still build the
     * list once and share it.
     */
    private synchronized List<String> entries() throws IOException {
        if (entries == null) {
            List<String> names = new ArrayList<>();
            try (ZipFile zip = new ZipFile(path)) {
                Enumeration<? extends ZipEntry> all = zip.entries();
                while (all.hasMoreElements()) {
                    ZipEntry entry = all.nextElement();
                    if (!entry.isDirectory()) {
                        names.add(entry.getName());
                    }
                }
            }
            // Unmodifiable, so callers cannot shift the indices that text() depends on.
            entries = Collections.unmodifiableList(names);
        }
        return entries;
    }

    @Override
    public List<String> titles() throws IOException {
        List<String> titles = new ArrayList<>();
        for (String name : entries()) {
            String title = name.substring(name.lastIndexOf('/') + 1);
            int dot = title.lastIndexOf('.');
            // For "part1/ch01.txt" this gives "ch01". A name whose only dot is its first
            // character, such as ".intro", keeps its whole name because dot is 0.
            titles.add(dot > 0 ? title.substring(0, dot) : title);
        }
        return titles;
    }

    @Override
    public String text(int chapterIndex) throws IOException {
        List<String> names = entries();
        // An index outside the list gives null rather than an exception.
        if (chapterIndex < 0 || chapterIndex >= names.size()) {
            return null;
        }
        try (ZipFile zip = new ZipFile(path); InputStream in = zip.getInputStream(zip.getEntry(names.get(chapterIndex)))) {
            // Windows line ends become single newlines, so the text splits the same way whatever
            // system wrote the file.
            return decodeText(readAll(in)).replace("\r\n", "\n");
        }
    }
}
