package com.tormelin.bookread.text;

import android.content.Context;
import android.content.SharedPreferences;

import com.tormelin.ApplicationInit;

import java.io.Serializable;

/**
 * What the reader was opened with: the book (online by its id, or a local file by its path), the
 * chapter and the place in it to start from, and how the book was reached. save keeps the start
 * place of the book for its next open; close lets go of what the open loaded.
 */
public class TextOpenInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private static final String PREFS = "text_open_info";

    public String bookId;
    public String bookName;
    public String siteId;
    public int siteFlag;
    public String title;
    public String describe;
    public int ndType;
    public String chapterName;
    public String chapterUrl;
    public String actionUrl;
    public String primevalUrl;
    public String catalogId;
    public String source;
    public String sourcePath;
    public String sourceTag;
    public String readFrom;
    /** Where the book was opened from (the dstat of its link). */
    public String fromId;

    public String absolutePath;
    public String filePath;
    public String localPath;
    public String bookPath;
    public String fileExtension;
    public String extension;
    public String fileType;
    public String format;
    public String encoding;
    public String coverUrl;

    public int chapterIndex;
    public int startChapterIndex;
    public long startPosition;
    public long fileLocation;
    public int sectOffset;
    public int actualOffset;
    public int offset;
    /** Where reading stopped in the chapter (a character offset), and on which page. */
    public long position;
    public int pageIndex;
    /** The book has a chapter after the one open. */
    public boolean hasNextChapter;

    public boolean inBookShelf;
    public boolean hideMenu;
    public boolean hasCoverPage;
    public boolean showFirstChapter;
    public boolean showOnline;
    public boolean openReplyChapter;

    public String adParams;
    public String voiceParams;
    public String bookData;
    public String extraInfo;
    public int extraState;

    /**
     * The key the book's start place is kept under: its id, else its file.
     */
    private String getKey() {
        if (bookId != null && !bookId.isEmpty()) {
            return bookId;
        }
        return filePath != null ? filePath : absolutePath;
    }

    /**
     * Keeps where this open starts (chapter, file location, section and offset in it). It writes
     * to the preferences, so callers run it off the main thread.
     */
    public void save() {
        String key = getKey();
        if (key == null || key.isEmpty() || ApplicationInit.appContext == null) {
            return;
        }
        SharedPreferences prefs = ApplicationInit.appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        prefs.edit()
                .putInt(key + ".chapterIndex", chapterIndex)
                .putLong(key + ".fileLocation", fileLocation)
                .putInt(key + ".sectOffset", sectOffset)
                .putInt(key + ".actualOffset", actualOffset)
                .putString(key + ".primevalUrl", primevalUrl)
                .commit();
    }

    /**
     * Lets go of what the open loaded for the book (the reward state read for it); the book's
     * names and place stay.
     */
    public void close() {
        extraInfo = null;
        extraState = 0;
    }
}
