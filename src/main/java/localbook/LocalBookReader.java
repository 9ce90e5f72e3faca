package localbook;

import com.tormelin.bookread.text.TextOpenInfo;
import com.tormelin.bookread.text.readfile.BookChapterInfo;
import com.tormelin.zone.novelzone.ChapterCatalog;
import com.tormelin.zone.novelzone.ChapterDownloadUtil;
import com.tormelin.zone.novelzone.ChapterListProvider;
import com.tormelin.zone.novelzone.ROBookChapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import fileutil.FilePathHelper;
import logging.ErrorLogger;
import novelread.NovelReadParam;

/**
 * The reader's chapter source for a book file of a local format: its chapters are the file's, in a
 * catalog of its own (a local book may have no id to share one by), and each chapter's text is
 * written from the file into the book's folder ("download/&lt;file name&gt;/&lt;chapter&gt;.txt")
 * the first time it is read.
 */
public class LocalBookReader extends ChapterDownloadUtil {
    public final LocalBook book;
    private final ChapterCatalog chapters;
    private boolean opened;

    public LocalBookReader(TextOpenInfo info, LocalBook book, DownloadListener listener) {
        this(info.bookId, info.primevalUrl, book, listener);
    }

    public LocalBookReader(String bookId, String primevalUrl, LocalBook book, DownloadListener listener) {
        super(bookId, primevalUrl, nameOf(book.path), book.path, listener);
        this.book = book;
        this.chapters = new ChapterCatalog(bookId);
        chapters.bookName = getBookName();
    }

    static String bookPath(TextOpenInfo info) {
        return info.absolutePath != null && !info.absolutePath.isEmpty() ? info.absolutePath : info.localPath;
    }

    private static String nameOf(String path) {
        String name = path == null ? "" : new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** Reads the file's chapter titles once; a file that can't be read has no chapters. */
    private synchronized void open() {
        if (opened) {
            return;
        }
        opened = true;
        List<String> titles;
        try {
            titles = book.titles();
        } catch (IOException | RuntimeException e) {
            ErrorLogger.log(e);
            titles = new ArrayList<>();
        }
        List<ROBookChapter> list = new ArrayList<>();
        Set<String> names = new HashSet<>();
        for (int i = 0; i < titles.size(); i++) {
            ROBookChapter chapter = new ROBookChapter();
            chapter.bookId = bookId;
            chapter.bookName = getBookName();
            chapter.chapterName = fileSafe(titles.get(i), i, names);
            chapter.chapterId = String.valueOf(i);
            chapter.realChapterIndex = i;
            // A chapter's source is the book's file (a read history keeps it, to open the book).
            chapter.downloadURL = book.path;
            list.add(chapter);
        }
        chapters.putChapters(list, list.size());
    }

    /** A title fit for a file name and unique in the book: the place stands in for an empty one. */
    private static String fileSafe(String title, int index, Set<String> taken) {
        String name = title == null ? "" : title.replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "_").trim();
        if (name.length() > 100) {
            name = name.substring(0, 100);
        }
        if (name.isEmpty() || name.startsWith(".")) {
            name = String.valueOf(index + 1) + name;
        }
        String unique = name;
        for (int n = 2; !taken.add(unique.toLowerCase()); n++) {
            unique = name + " (" + n + ")";
        }
        return unique;
    }

    @Override
    public ChapterCatalog getCatalog() {
        open();
        return chapters;
    }

    @Override
    public ChapterListProvider getChapterList() {
        return getCatalog();
    }

    @Override
    public ROBookChapter getChapter(int chapterIndex) {
        open();
        return chapterIndex < 0 ? null : chapters.getChapter(chapterIndex);
    }

    @Override
    public int getChapterCount() {
        open();
        return chapters.getChapterCount();
    }

    /** The file holds every page of its chapter list. */
    @Override
    public void downloadPage(int page) {
        open();
    }

    @Override
    public BookChapterInfo downloadChapter(int chapterIndex, TextOpenInfo openInfo, NovelReadParam param) {
        ROBookChapter chapter = getChapter(chapterIndex);
        if (chapter == null) {
            return null;
        }
        File text = new File(FilePathHelper.toAbsolutePath(getChapterPlace(chapter)));
        if (!isChapterFileReady(text)) {
            try {
                String content = book.text(chapterIndex);
                if (content == null || content.isEmpty()) {
                    return null;
                }
                File folder = text.getParentFile();
                if (folder != null && !folder.exists() && !folder.mkdirs()) {
                    return null;
                }
                try (OutputStream out = new FileOutputStream(text)) {
                    out.write(content.getBytes(StandardCharsets.UTF_8));
                }
            } catch (IOException | RuntimeException e) {
                ErrorLogger.log(e);
                text.delete();
                return null;
            }
        }
        return super.downloadChapter(chapterIndex, openInfo, param);
    }
}
