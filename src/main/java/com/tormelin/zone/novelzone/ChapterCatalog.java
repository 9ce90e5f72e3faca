package com.tormelin.zone.novelzone;

import android.content.Context;

import com.tormelin.HttpHelperFactory;
import com.tormelin.bookread.text.TextOpenInfo;
import com.tormelin.extend.HttpHelper;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.netprotocol.response.GetChaptersResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import book.BookIdUtils;
import buy.ChapterBuyInfo;
import fileutil.FilePathHelper;
import novelread.NovelReadParam;

/**
 * A book's chapter list, held by place in the book and read in pages (the reader asks for pages
 * of 100: page 1 holds chapters 0 to 99). A book of the back end has its pages from there
 * (PROTOCOL_CHAPTERS, whose answer is kept as the book's chapters answer); the chapters of a book
 * kept on the device, or of one the back end can't give now, are the text files of its download
 * folder ("download/&lt;book name&gt;/"), in name order.
 */
public class ChapterCatalog implements ChapterListProvider, ChapterBuyInfo {

    /** The chapters of one page, filled by {@link #loadChapters}. */
    public static class LoadResult {
        public final int code;
        public ROBookChapter[] chapters;

        public LoadResult(int code) {
            this.code = code;
        }
    }

    /** The reader's chapter source, which fetches a chapter's text to the device. */
    public interface ChapterFetcher extends ChapterListProvider {
        Object downloadChapter(int chapterIndex, TextOpenInfo openInfo, NovelReadParam param);
    }

    /** Sold by chapter; 1 is the whole book at once. */
    public static final int BUY_BY_CHAPTER = 0;
    /** How many chapters after the one read are fetched ahead. */
    public static final int PREFETCH_COUNT = 5;
    /**
     * The back end's chapter list of a book (BookId, PageIndex from 1, PageSize), answered as
     * GetChaptersResponse. Chosen: no file of the app names the protocol of the reader's list.
     */
    public static final int PROTOCOL_CHAPTERS = 20001;

    public final String bookId;
    public String bookName;
    public String chaptersUrl;
    public int buyType = BUY_BY_CHAPTER;
    private final TreeMap<Integer, ROBookChapter> chapters = new TreeMap<>();
    private int chapterCount = -1;
    /** The back end's last answer for the book's chapters. */
    public volatile GetChaptersResponse response;

    public ChapterCatalog(String bookId) {
        this.bookId = bookId;
    }

    /** Whether the whole list is known. */
    public synchronized boolean isChapterInfoReady() {
        return chapterCount >= 0 && chapters.size() >= chapterCount;
    }

    @Override
    public synchronized ROBookChapter getChapter(int chapterIndex) {
        return chapters.get(chapterIndex);
    }

    @Override
    public synchronized int getChapterCount() {
        return Math.max(chapterCount, chapters.isEmpty() ? 0 : chapters.lastKey() + 1);
    }

    @Override
    public int getBuyType() {
        return buyType;
    }

    @Override
    public String getBookName() {
        return bookName;
    }

    /** Takes in chapters read elsewhere, in their places. */
    public synchronized void putChapters(List<ROBookChapter> list, int count) {
        for (ROBookChapter chapter : list) {
            chapters.put(chapter.realChapterIndex, chapter);
        }
        if (count >= 0) {
            chapterCount = count;
        }
    }

    /**
     * Fills the result with the chapters of a page (1 on), reading the book's folder when the page
     * is not held. It runs on the calling thread, for the screen that asks (which may be null).
     */
    public void loadChapters(String bookId, String bookName, String chaptersUrl, int page, int pageSize,
                             String chapterId, Context context, LoadResult result) {
        if (bookName != null) {
            this.bookName = bookName;
        }
        if (chaptersUrl != null) {
            this.chaptersUrl = chaptersUrl;
        }
        int from = Math.max(0, page - 1) * pageSize;
        int to = from + pageSize;
        if (pageOf(from, to).isEmpty() && !isChapterInfoReady() && !requestPage(page, pageSize)) {
            readFolder();
        }
        List<ROBookChapter> found = pageOf(from, to);
        result.chapters = found.toArray(new ROBookChapter[0]);
    }

    /** Asks the back end for a page of a book of its own; false when it gives none. */
    boolean requestPage(int page, int pageSize) {
        if (BookIdUtils.isLocalFile(bookId)) {
            return false;
        }
        NetWriter writer = new NetWriter();
        writer.append("BookId", bookId);
        writer.append("PageIndex", page);
        writer.append("PageSize", pageSize);
        HttpHelper.Builder<GetChaptersResponse> builder = HttpHelperFactory.createBuilder(HttpHelper.Companion);
        builder.requestCode = PROTOCOL_CHAPTERS;
        builder.responseClass = GetChaptersResponse.class;
        builder.sync = true;
        builder.forceNetwork = true;
        builder.url = writer.url(PROTOCOL_CHAPTERS);
        GetChaptersResponse answer = builder.execute();
        if (answer == null || answer.resultState != NetReader.RESULT_OK) {
            return false;
        }
        response = answer;
        for (ROBookChapter chapter : answer.chapters) {
            chapter.bookId = bookId;
            chapter.bookName = bookName;
        }
        putChapters(answer.chapters, answer.chapterCount);
        return true;
    }

    private synchronized List<ROBookChapter> pageOf(int from, int to) {
        return new ArrayList<>(chapters.subMap(from, to).values());
    }

    /** The book's download folder. */
    public File getFolder() {
        return new File(FilePathHelper.toAbsolutePath("download/" + bookName));
    }

    /** Reads the chapter files of the book's folder: each text or zip file is a chapter. */
    public void readFolder() {
        if (bookName == null) {
            return;
        }
        File[] files = getFolder().listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        Map<String, ROBookChapter> byName = new TreeMap<>();
        for (File file : files) {
            String name = file.getName();
            int dot = name.lastIndexOf('.');
            String ext = dot < 0 ? "" : name.substring(dot).toLowerCase();
            if (!file.isFile() || !(ext.equals(".txt") || ext.equals(".zip"))) {
                continue;
            }
            String chapterName = name.substring(0, dot);
            if (byName.containsKey(chapterName)) {
                continue;
            }
            ROBookChapter chapter = new ROBookChapter();
            chapter.bookId = bookId;
            chapter.bookName = bookName;
            chapter.chapterName = chapterName;
            chapter.chapterId = chapterName;
            byName.put(chapterName, chapter);
        }
        List<ROBookChapter> list = new ArrayList<>(byName.values());
        for (int i = 0; i < list.size(); i++) {
            list.get(i).realChapterIndex = i;
        }
        putChapters(list, list.size());
    }

    /**
     * Fetches the text of the few chapters after the one read that are not on the device yet, so
     * the reader turns to them at once; it stops at the end of the book.
     */
    public void downloadChapter(ChapterFetcher source, int chapterIndex, String sourcePath, NovelReadParam param) {
        for (int next = chapterIndex + 1; next <= chapterIndex + PREFETCH_COUNT; next++) {
            if (Thread.currentThread().isInterrupted() || source.getChapter(next) == null) {
                return;
            }
            source.downloadChapter(next, null, param);
        }
    }
}
