package com.tormelin.bookread.text.readfile;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import reader.ChapterReader;

/**
 * A chapter reader that also carries the chapter's BookChapterInfo and a state helper.
 */
public class ChapterFile extends ChapterReader implements ChapterProvider, bookparse.BookFile {
    public BookChapterInfo info;
    public ChapterStateHelper stateHelper;

    public ChapterFile(BookChapterInfo chapterInfo, long startOffset) {
        // chapterInfo must not be null; its filePath is read here.
        this(chapterInfo, chapterInfo.filePath, startOffset);
    }

    public ChapterFile(BookChapterInfo chapterInfo, String filePath, long startOffset) {
        super(filePath, startOffset);
        info = chapterInfo;
        // Created last, so the helper receives a fully set up reader.
        stateHelper = new ChapterStateHelper(this);
    }

    public ChapterFile(String filePath, long startOffset, String bookUrl, String bookId, String bookName, int chapterIndex, String chapterName) {
        // The new BookChapterInfo reads the chapter's cached response files in its constructor.
        this(new BookChapterInfo(filePath, bookId, bookName, bookUrl, chapterIndex, chapterName), startOffset);
    }

    @Override
    public BookChapterInfo getChapter() {
        return info;
    }

    public BookChapterInfo getChapterInfo() {
        return info;
    }

    /** The path of the file read (a temporary copy of the chapter where the cache made one). */
    public String getFileName() {
        return filePath;
    }

    /** Reads the file's line offsets, so the chapter can be read from any place. */
    public void open() throws java.io.IOException {
        parse();
    }

    /** As open: the chapter parser loads the file before it reads it. */
    @Override
    public void load() throws java.io.IOException {
        open();
    }

    /**
     * The chapter's text from character begin to end, as the page shows it (the file read as
     * UTF-8): a note's words.
     */
    public String readText(long begin, long end) throws IOException {
        String text = new String(Files.readAllBytes(new File(filePath).toPath()), StandardCharsets.UTF_8);
        int from = (int) Math.max(0, Math.min(begin, text.length()));
        return text.substring(from, (int) Math.max(from, Math.min(end, text.length())));
    }

    public ChapterStateHelper getChapterState() {
        return stateHelper;
    }
}
